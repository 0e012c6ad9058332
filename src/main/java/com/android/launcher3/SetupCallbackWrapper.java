package com.android.launcher3;

public final class SetupCallbackWrapper implements BillingStateListener {
  public final Action0<UnitValue> callback;

  public SetupCallbackWrapper(Action0<UnitValue> callback) {
    this.callback = callback;
  }

  @Override
  public void onBillingSetupFinished(BillingStatus result) {
    if (result.responseCode == 0) {
      callback.invoke();
    }
  }

  @Override
  public void onBillingServiceDisconnected() {}
}

package com.android.launcher3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs the deferred call only on response code 0. Any other setup result goes to failureListener
 * with a null purchase list.
 */
public final class SetupCallbackWrapper implements BillingStateListener {
  public final Function0<Unit> callback;
  /** Hears a failed setup as a failed purchase, so the user is told why nothing happens. */
  public final PurchaseUpdateListener failureListener;

  public SetupCallbackWrapper(Function0<Unit> callback, PurchaseUpdateListener failureListener) {
    this.callback = callback;
    this.failureListener = failureListener;
  }

  @Override
  public void onBillingSetupFinished(BillingStatus result) {
    if (result.getResponseCode() == 0) {
      callback.invoke();
    } else {
      failureListener.onPurchaseUpdate(result, null);
    }
  }

  @Override
  public void onBillingServiceDisconnected() {}
}

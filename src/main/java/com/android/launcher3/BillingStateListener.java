package com.android.launcher3;

/**
 * Hears how connecting to the billing service ended, and when an open connection is lost.
 */
public interface BillingStateListener {
  void onBillingSetupFinished(BillingStatus result);

  /**
   * Only for an open connection that is lost; a failed setup reports through
   * onBillingSetupFinished.
   */
  void onBillingServiceDisconnected();
}

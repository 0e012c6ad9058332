package com.android.launcher3;

/**
 * Answers a details query the service left unanswered for too long.
 */
public final class SkuDetailsTimeoutTask implements Runnable {
  public final SkuDetailsCallback callback;

  public SkuDetailsTimeoutTask(SkuDetailsCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    // A timeout carries no details; the callback hands the failure to the manager.
    callback.onSkuDetailsResponse(BillingResults.SERVICE_TIMEOUT, null);
  }
}

package com.android.launcher3;

/**
 * A client of the store's billing service.
 */
public abstract class BillingConnection {
  /** Whether the service is bound and answered that it sells in-app items to this app. */
  public abstract boolean isReady();
}

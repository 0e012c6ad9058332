package com.android.launcher3;

import java.util.List;

/**
 * Hears the outcome of a purchase flow, or that the store's purchases changed (then with no list).
 */
public interface PurchaseUpdateListener {
  /**
   * purchases is null when the store only reports a change, on an error, or when the update
   * carried no purchase data.
   */
  void onPurchaseUpdate(BillingStatus result, List<PurchaseRecord> purchases);
}

package com.android.launcher3;

import java.util.List;

/**
 * Takes the details of the item on sale and starts its purchase in the manager's activity; a
 * failed query goes to the manager as a failed purchase.
 */
public final class SkuDetailsCallback {
  public final BillingManager manager;

  public SkuDetailsCallback(BillingManager manager) {
    this.manager = manager;
  }

  public void onSkuDetailsResponse(BillingStatus result, List<SkuRecord> details) {
    // 0 is the success code; any other result is passed on as it stands.
    if (result.getResponseCode() != 0) {
      manager.onPurchaseUpdate(result, null);
    } else if (details == null || details.isEmpty()) {
      manager.onPurchaseUpdate(BillingResults.ITEM_UNAVAILABLE, null);
    } else {
      ((BillingConnectionImpl) manager.billingClient)
          .launchBillingFlow(manager.activity, details.get(0));
    }
  }
}

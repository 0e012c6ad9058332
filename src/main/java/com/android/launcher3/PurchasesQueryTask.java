package com.android.launcher3;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Asks the bound billing service for every item of one type the user owns, page by page.
 */
public final class PurchasesQueryTask implements Callable<PurchaseRecord.QueryResult> {
  public final BillingConnectionImpl client;
  public final String skuType;

  public PurchasesQueryTask(BillingConnectionImpl client, String skuType) {
    this.client = client;
    this.skuType = skuType;
  }

  @Override
  public PurchaseRecord.QueryResult call() {
    Logger2.logInfo("BillingClient", "Asking the store for owned items of type " + skuType);
    List<PurchaseRecord> purchases = new ArrayList<>();
    String continuationToken = null;
    // One call per page. The loop goes on while a reply carries a continuation token.
    do {
      // Read again for every page, since the connection can drop between calls.
      InAppBillingService service = client.service;
      if (service == null) {
        return new PurchaseRecord.QueryResult(BillingResults.SERVICE_DISCONNECTED, null);
      }
      Bundle reply;
      try {
        // 3 is the in-app billing API version requested.
        reply = service.getPurchases(3, client.context.getPackageName(), skuType,
            continuationToken);
      } catch (Exception e) {
        Logger2.logError("BillingClient", "Asking for owned items failed: " + e);
        return new PurchaseRecord.QueryResult(BillingResults.SERVICE_DISCONNECTED, null);
      }
      BillingStatus result = BillingResults.fromBundle(reply);
      // 0 means OK. Any other code is returned as it came, with no purchases.
      if (result.getResponseCode() != 0) {
        return new PurchaseRecord.QueryResult(result, null);
      }
      ArrayList<String> dataList = reply.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
      ArrayList<String> signatureList = reply.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
      // Data and signatures are paired by index, so a missing list or unequal lengths fail the
      // query.
      if (dataList == null || signatureList == null || dataList.size() != signatureList.size()) {
        Logger2.logError("BillingClient", "The owned-items reply is incomplete.");
        return new PurchaseRecord.QueryResult(BillingResults.INTERNAL_ERROR, null);
      }
      for (int i = 0; i < dataList.size(); i++) {
        try {
          purchases.add(new PurchaseRecord(dataList.get(i), signatureList.get(i)));
        } catch (JSONException e) {
          Logger2.logError("BillingClient", "An owned item held unreadable purchase data: " + e);
          return new PurchaseRecord.QueryResult(BillingResults.INTERNAL_ERROR, null);
        }
      }
      // A missing or empty token ends the loop.
      continuationToken = reply.getString("INAPP_CONTINUATION_TOKEN");
    } while (!TextUtils.isEmpty(continuationToken));
    return new PurchaseRecord.QueryResult(BillingResults.OK, purchases);
  }
}

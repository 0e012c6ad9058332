package com.android.launcher3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Asks the bound billing service for the details of some items of one type, then hands them to
 * the callback on the handler's thread (the main thread when no handler is given).
 */
public final class SkuDetailsQueryTask implements Callable<Void> {
  /** The service answers for at most this many items a request. */
  private static final int MAX_ITEMS_PER_REQUEST = 20;

  public final BillingConnectionImpl client;
  public final String skuType;
  public final List<SkuQuery> queries;
  public final Handler handler;
  public final SkuDetailsCallback callback;

  public SkuDetailsQueryTask(BillingConnectionImpl client, String skuType, List<SkuQuery> queries,
      Handler handler, SkuDetailsCallback callback) {
    this.client = client;
    this.skuType = skuType;
    this.queries = queries;
    // Without a handler, answers go to the main thread.
    this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
    this.callback = callback;
  }

  @Override
  public Void call() {
    List<SkuRecord> details = new ArrayList<>();
    BillingStatus result = BillingResults.OK;
    // 45 items make requests of 20, 20 and 5; the first failing page stops the loop.
    for (int start = 0; start < queries.size() && result == BillingResults.OK;
        start += MAX_ITEMS_PER_REQUEST) {
      List<SkuQuery> page =
          queries.subList(start, Math.min(queries.size(), start + MAX_ITEMS_PER_REQUEST));
      result = queryPage(page, details);
    }
    // A query the timeout already answered gives no second answer.
    if (Thread.currentThread().isInterrupted()) {
      return null;
    }
    final BillingStatus finalResult = result;
    // Details from pages before a failure are dropped; the callback gets null with the error.
    final List<SkuRecord> finalDetails = result == BillingResults.OK ? details : null;
    // The callback runs on the handler's thread, never on this worker's.
    handler.post(new Runnable() {
      @Override
      public void run() {
        callback.onSkuDetailsResponse(finalResult, finalDetails);
      }
    });
    return null;
  }

  private BillingStatus queryPage(List<SkuQuery> page, List<SkuRecord> details) {
    InAppBillingService service = client.service;
    // A service lost since the task started counts as a disconnect.
    if (service == null) {
      return BillingResults.SERVICE_DISCONNECTED;
    }
    ArrayList<String> ids = new ArrayList<>();
    for (SkuQuery query : page) {
      ids.add(query.sku);
    }
    Bundle request = new Bundle();
    request.putStringArrayList("ITEM_ID_LIST", ids);
    Bundle reply;
    try {
      reply = service.getSkuDetails(3, client.context.getPackageName(), skuType, request);
    } catch (Exception e) {
      Logger2.logError("BillingClient", "Asking for item details failed: " + e);
      return BillingResults.SERVICE_DISCONNECTED;
    }
    if (reply == null) {
      Logger2.logError("BillingClient", "The store sent no item details.");
      return BillingResults.ITEM_UNAVAILABLE;
    }
    // The reply's own response code is checked before its list is read.
    BillingStatus result = BillingResults.fromBundle(reply);
    if (result.getResponseCode() != 0) {
      return result;
    }
    ArrayList<String> list = reply.getStringArrayList("DETAILS_LIST");
    if (list == null) {
      Logger2.logError("BillingClient", "The item-details reply holds no list.");
      return BillingResults.ITEM_UNAVAILABLE;
    }
    // One unreadable entry fails the whole query, even after others were added.
    for (String json : list) {
      try {
        String sku = new JSONObject(json).optString("productId");
        details.add(new SkuRecord(json, payloadFor(sku, page)));
      } catch (JSONException e) {
        Logger2.logError("BillingClient", "An item's details were unreadable.");
        return BillingResults.INTERNAL_ERROR;
      }
    }
    return BillingResults.OK;
  }

  /**
   * The payload of the first query for that item, or null when the reply names an item not asked
   * for.
   */
  private static String payloadFor(String sku, List<SkuQuery> page) {
    for (SkuQuery query : page) {
      if (query.sku.equals(sku)) {
        return query.developerPayload;
      }
    }
    return null;
  }
}

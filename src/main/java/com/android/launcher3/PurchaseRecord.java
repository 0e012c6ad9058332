package com.android.launcher3;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One purchase as the store reports it: the purchase data, signed by the store, and its signature.
 */
public final class PurchaseRecord {
  /** The purchase data exactly as the store signed it. */
  public final String originalJson;
  public final JSONObject json;
  public final String signature;
  /** The token that names this purchase to the store and to the licence server, or null. */
  public final String purchaseToken;

  public PurchaseRecord(String originalJson, String signature) throws JSONException {
    this.originalJson = originalJson;
    // Data that is not a JSON object throws JSONException, and no record is made.
    this.json = new JSONObject(originalJson);
    this.signature = signature;
    // null when the data has no purchaseToken key.
    this.purchaseToken = json.has("purchaseToken") ? json.optString("purchaseToken") : null;
  }

  /**
   * The signed purchase data, the message a licence token is checked against.
   */
  public String getPayload() {
    // Returns the text exactly as received rather than json.toString(), because serializing it
    // again can change the bytes the signature covers.
    return originalJson;
  }

  /**
   * The answer to a purchases query: its status, and the purchases when it is OK.
   */
  public static final class QueryResult {
    public final BillingStatus result;
    /**
     * null when the query failed.
     */
    public final List<PurchaseRecord> purchases;

    public QueryResult(BillingStatus result, List<PurchaseRecord> purchases) {
      this.result = result;
      this.purchases = purchases;
    }
  }
}

package com.android.launcher3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store's details of one item for sale, and the developer payload its purchase will carry.
 */
public final class SkuRecord {
  /**
   * Kept exactly as the store sent it, beside the parsed form.
   */
  public final String originalJson;
  public final JSONObject json;
  public final String developerPayload;

  public SkuRecord(String originalJson, String developerPayload) throws JSONException {
    this.originalJson = originalJson;
    this.json = new JSONObject(originalJson);
    this.developerPayload = developerPayload;
  }

  /**
   * optString gives an empty string, not null, when the field is missing.
   */
  public String getSku() {
    return json.optString("productId");
  }

  public String getType() {
    return json.optString("type");
  }
}

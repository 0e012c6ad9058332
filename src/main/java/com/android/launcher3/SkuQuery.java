package com.android.launcher3;

/**
 * One item asked for in a details query, with the developer payload a purchase of it carries (null
 * for none).
 */
public final class SkuQuery {
  /**
   * Matched by equals against the productId of each returned item.
   */
  public final String sku;
  public final String developerPayload;

  public SkuQuery(String sku, String developerPayload) {
    this.sku = sku;
    this.developerPayload = developerPayload;
  }
}

package com.android.launcher3;

import android.os.Bundle;

/**
 * The answers the billing client gives without asking the service, and the reading of the code the
 * service puts in a reply bundle.
 */
public final class BillingResults {
  /** Key of the response code in every bundle the billing service returns. */
  public static final String RESPONSE_CODE = "RESPONSE_CODE";

  /**
   * fromBundle returns this very instance for code 0 and for a reply without a code.
   */
  public static final BillingStatus OK = new BillingStatus(0, "");
  public static final BillingStatus SERVICE_TIMEOUT =
      new BillingStatus(-3, "The billing service did not answer in time.");
  public static final BillingStatus SERVICE_DISCONNECTED =
      new BillingStatus(-1, "Not connected to the billing service.");
  /** No billing service on the device, or it does not sell in-app items to this app. */
  public static final BillingStatus SERVICE_UNAVAILABLE =
      new BillingStatus(3, "No billing service on this device.");
  public static final BillingStatus ITEM_UNAVAILABLE =
      new BillingStatus(4, "The item is not for sale.");
  public static final BillingStatus SERVICE_BUSY =
      new BillingStatus(5, "Already connecting to the billing service.");
  public static final BillingStatus INVALID_SKU_TYPE =
      new BillingStatus(5, "No item type given.");
  public static final BillingStatus INTERNAL_ERROR =
      new BillingStatus(6, "The billing client failed.");

  private BillingResults() {}

  /**
   * The status a reply bundle carries. The service may leave the code out when all went well, and
   * older services write it as a long.
   */
  public static BillingStatus fromBundle(Bundle bundle) {
    // A missing bundle is read as a client failure, not as an answer of the service.
    if (bundle == null) {
      return INTERNAL_ERROR;
    }
    // Read with get rather than getInt: getInt gives its default of 0 for a Long, which would turn
    // any Long code into OK.
    Object code = bundle.get(RESPONSE_CODE);
    if (code == null) {
      return OK;
    }
    if (code instanceof Integer || code instanceof Long) {
      // A Long is narrowed with intValue, so a value outside the int range wraps.
      int value = ((Number) code).intValue();
      return value == 0 ? OK : new BillingStatus(value, "Response from the billing service.");
    }
    // Any other type is logged and treated as a failure, never as success.
    Logger2.logError("BillingClient", "A reply holds a response code of type "
        + code.getClass().getName());
    return INTERNAL_ERROR;
  }
}

package com.android.launcher3;

/**
 * The answer of the billing service to one request: a response code (0 is OK) and a message for
 * the log.
 */
public final class BillingStatus {
  private final int responseCode;
  /**
   * Only for logs. OK carries an empty message, so callers should not show or parse it.
   */
  private final String debugMessage;

  public BillingStatus(int responseCode, String debugMessage) {
    this.responseCode = responseCode;
    this.debugMessage = debugMessage;
  }

  public int getResponseCode() {
    return responseCode;
  }

  public String getDebugMessage() {
    return debugMessage;
  }

  @Override
  public String toString() {
    return "BillingStatus(" + responseCode + ", " + debugMessage + ")";
  }
}

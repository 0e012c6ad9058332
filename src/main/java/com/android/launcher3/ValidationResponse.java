package com.android.launcher3;

/**
 * The licence server's answer for one purchase: whether it is valid, and then the signed licence
 * token that lets later checks pass without the server.
 */
public final class ValidationResponse {
  public boolean valid;
  /**
   * Read only when valid is true. A null or empty token counts as a refusal.
   */
  public String token;
}

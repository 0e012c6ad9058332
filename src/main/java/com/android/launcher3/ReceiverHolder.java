package com.android.launcher3;

/**
 * The purchase-update relay of one billing connection, and whether its receiver is registered.
 */
public final class ReceiverHolder {
  public final PurchaseUpdateRelay listener;
  /**
   * False when constructed; nothing in this class ever sets it.
   */
  public boolean registered;

  public ReceiverHolder(PurchaseUpdateRelay listener) {
    this.listener = listener;
  }
}

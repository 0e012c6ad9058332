package com.android.launcher3;

import android.content.Context;

/**
 * Brings purchase updates, sent as "com.android.vending.billing.PURCHASES_UPDATED" broadcasts, to
 * the purchase listener while the billing connection is open. The connection registers the
 * receiver when it starts connecting; destroy() unregisters it.
 */
public final class ConnectionManager {
  public final Context context;
  public final ReceiverHolder holder;

  public ConnectionManager(Context context, PurchaseUpdateListener listener) {
    this.context = context;
    this.holder = new ReceiverHolder(new PurchaseUpdateRelay(listener));
  }

  public void destroy() {
    // destroy may run before the receiver is registered or more than once. Unregistering a
    // receiver that is not registered throws, so only a registered one is unregistered.
    if (!holder.registered) {
      Logger2.logInfo("BillingClient", "No purchase receiver to unregister.");
      return;
    }
    context.unregisterReceiver(holder.listener.receiver);
    // Cleared, so a second destroy only logs.
    holder.registered = false;
  }
}

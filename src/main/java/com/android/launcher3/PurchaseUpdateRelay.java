package com.android.launcher3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;

import java.util.Collections;
import java.util.List;

/**
 * Turns purchase broadcasts into calls on the purchase listener. A broadcast from a purchase flow
 * carries its response code and the purchase; the store's own broadcast carries nothing and only
 * says that the purchases changed.
 */
public final class PurchaseUpdateRelay {
  public final PurchaseUpdateListener listener;

  public final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // With no response code, this is the store's own change notice. It is passed on as OK with
      // no purchases.
      if (!intent.hasExtra(BillingResults.RESPONSE_CODE)) {
        listener.onPurchaseUpdate(BillingResults.OK, null);
        return;
      }
      BillingStatus result = BillingResults.fromBundle(intent.getExtras());
      List<PurchaseRecord> purchases = null;
      String data = intent.getStringExtra("INAPP_PURCHASE_DATA");
      // Only a successful result that carries data yields a purchase. A missing signature extra
      // gives a record with a null signature.
      if (result.getResponseCode() == 0 && data != null) {
        try {
          purchases = Collections.singletonList(
              new PurchaseRecord(data, intent.getStringExtra("INAPP_DATA_SIGNATURE")));
        } catch (JSONException e) {
          Logger2.logError("BillingClient", "A purchase update held unreadable purchase data.");
          // Unreadable data is reported as an internal error, not as an OK with no purchase.
          result = BillingResults.INTERNAL_ERROR;
        }
      }
      listener.onPurchaseUpdate(result, purchases);
    }
  };

  public PurchaseUpdateRelay(PurchaseUpdateListener listener) {
    this.listener = listener;
  }
}

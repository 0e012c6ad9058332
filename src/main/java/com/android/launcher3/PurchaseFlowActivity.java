package com.android.launcher3;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

/**
 * Shows nothing itself: starts the store's purchase screen and sends what it answered to the
 * billing connection as a "com.android.vending.billing.PURCHASES_UPDATED" broadcast within this
 * app.
 */
public final class PurchaseFlowActivity extends Activity {
  public static final String EXTRA_BUY_INTENT = "buy_intent";
  private static final int REQUEST_PURCHASE = 100;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // After a re-creation the purchase screen is already open.
    if (savedInstanceState != null) {
      return;
    }
    PendingIntent buyIntent = getIntent().getParcelableExtra(EXTRA_BUY_INTENT);
    // With nothing to start, the billing side still gets an error broadcast, and the activity
    // finishes.
    if (buyIntent == null) {
      relay(BillingResults.INTERNAL_ERROR.getResponseCode(), null);
      return;
    }
    try {
      // An empty fill-in intent and zero flags, so the sender starts exactly as it was built.
      startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_PURCHASE, new Intent(),
          0, 0, 0);
    } catch (IntentSender.SendIntentException e) {
      Logger2.logError("BillingClient", "The purchase screen could not be started: " + e);
      relay(BillingResults.INTERNAL_ERROR.getResponseCode(), null);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode != REQUEST_PURCHASE) {
      return;
    }
    // The store's extras are passed on whole. The fallback code is used only when they carry no
    // response code.
    Bundle extras = data != null ? data.getExtras() : null;
    // 1 is a purchase the user cancelled.
    int fallbackCode = resultCode == RESULT_OK ? BillingResults.INTERNAL_ERROR.getResponseCode() : 1;
    relay(fallbackCode, extras);
  }

  private void relay(int fallbackCode, Bundle extras) {
    // setPackage keeps the broadcast inside this app.
    Intent broadcast = new Intent("com.android.vending.billing.PURCHASES_UPDATED")
        .setPackage(getPackageName());
    if (extras != null) {
      broadcast.putExtras(extras);
    }
    // A response code the store sent always wins over the fallback.
    if (!broadcast.hasExtra(BillingResults.RESPONSE_CODE)) {
      broadcast.putExtra(BillingResults.RESPONSE_CODE, fallbackCode);
    }
    sendBroadcast(broadcast);
    // Every path ends here, so the activity never stays open.
    finish();
  }
}

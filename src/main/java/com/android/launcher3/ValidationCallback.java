package com.android.launcher3;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;

import projekt.launcher.App;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import stubs.StringDecoder;

/**
 * Takes the licence server's answer for a purchase, on the main thread. A valid purchase stores
 * the licence token the server signed, under the key BillingManager reads it from, and licenses
 * the app; any other answer, or no answer, leaves it unlicensed.
 */
public final class ValidationCallback implements Callback<ValidationResponse> {
  /**
   * The manager whose licence state the answer sets, and the purchase it was asked about.
   */
  public final BillingManager manager;
  public final PurchaseRecord purchase;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  public ValidationCallback(BillingManager manager, PurchaseRecord purchase) {
    this.manager = manager;
    this.purchase = purchase;
  }

  @Override
  public void onResponse(Call<ValidationResponse> call, Response<ValidationResponse> response) {
    final ValidationResponse body = response.body();
    // A failed call, an empty body, a false verdict and a missing or empty token all lead to
    // refuse(). Only a valid answer that carries a token reaches the licensed path.
    if (!response.isSuccessful() || body == null || !body.valid || TextUtils.isEmpty(body.token)) {
      refuse();
      return;
    }
    // Posted so that the stored token and the licence change happen on the main thread, whatever
    // thread this callback runs on.
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        // The same hidden key and licensed value BillingManager.verifyPurchase uses.
        App.getSharedPrefs().edit()
            .putString(StringDecoder.decodeString(337762736392485761L), body.token).apply();
        manager.updateLicenseState(
            Integer.parseInt(StringDecoder.decodeString(337767714259581825L)));
      }
    });
  }

  @Override
  public void onFailure(Call<ValidationResponse> call, Throwable t) {
    Logger2.logError("BillingManager", "The licence server did not answer: " + t);
    // A call that got no answer is refused, so it never licenses the app.
    refuse();
  }

  /** No verified purchase: the manager's own answer for that, the unlicensed state. */
  private void refuse() {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        manager.handlePurchases(Collections.<PurchaseRecord>emptyList());
      }
    });
  }
}

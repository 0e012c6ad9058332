package com.android.launcher3;

import android.app.Activity;
import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

import projekt.launcher.App;

/**
 * The Continue button of the purchase-problem dialog: asks the store again for the purchase.
 */
public final class ContinueClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public ContinueClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BillingManager billingManager = App.billingManager;
        // billingManager is set late. Reading it while unset throws the same error a Kotlin
        // lateinit would, and the throw null after it is never reached.
        if (billingManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("billingManager");
            throw null;
        }
        billingManager.startQuery(this.activity);
    }
}

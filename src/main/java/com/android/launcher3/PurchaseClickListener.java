/*
 * Handles the purchase button of a dialog for a given activity. Without a network it shows a short
 * toast; after more than one earlier attempt it shows a dialog offering to continue or cancel;
 * otherwise it starts the billing query. Each click then increments the stored purchase_attempts
 * count, whichever branch ran.
 */
package com.android.launcher3;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

import projekt.launcher.App;
import projekt.launcher.R;

public final class PurchaseClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public PurchaseClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (!Utilities.isNetworkConnected(this.activity)) {
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this.activity, R.string.iap_no_connection, 0).show();
        } else {
            // Example: with a stored count of 0 or 1 the billing query starts; the third click
            // reads 2, which is greater than 1, so the dialog appears instead.
            if (App.getSharedPrefs().getInt("purchase_attempts", 0) > 1) {
                Dialogs.DialogBuilder dialogBuilder = new Dialogs.DialogBuilder(this.activity);
                dialogBuilder.setTitle(R.string.iap_bug_title);
                dialogBuilder.setMessage(R.string.iap_bug_text);
                dialogBuilder.params.cancelable = true;
                dialogBuilder.setPositiveButton(R.string.dialog_continue, new ContinueClickListener(this.activity));
                dialogBuilder.setNegativeButton(android.R.string.cancel, DismissClickListener.INSTANCE);
                dialogBuilder.create().show();
            } else {
                BillingManager billingManager = App.billingManager;
                if (billingManager != null) {
                    billingManager.startQuery(this.activity);
                } else {
                    // billingManager must be set on App before any click; otherwise this intrinsic
                    // throws, so the throw null is not reached.
                    Intrinsics.throwUninitializedPropertyAccessException("billingManager");
                    throw null;
                }
            }
        }
        // Runs after every branch, including the offline one, so offline clicks also count toward
        // the threshold above.
        App.getSharedPrefs().edit().putInt("purchase_attempts", App.getSharedPrefs().getInt("purchase_attempts", 0) + 1).apply();
    }
}

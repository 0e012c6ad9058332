package com.android.launcher3;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import kotlin.jvm.functions.Function0;

/**
 * The OK button of the "purchase verified" dialog, which asks for a rating: opens the launcher's
 * store page, in the store app when there is one, else in the browser.
 */
public final class PurchaseConfirmListener implements DialogInterface.OnClickListener {
    /** Builds and shows the dialog this button belongs to. */
    public final Function0<Dialogs> dialog;

    public PurchaseConfirmListener(Function0<Dialogs> dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The cast assumes the listener is attached to a Dialog. Any other DialogInterface fails
        // it.
        Context context = ((Dialog) dialogInterface).getContext();
        // The page opened is that of this app's own package.
        String packageName = context.getPackageName();
        // Tries the store app first. When no activity takes market: links, the https page is
        // opened instead.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}

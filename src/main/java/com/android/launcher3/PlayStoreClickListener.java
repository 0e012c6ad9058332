package com.android.launcher3;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import stubs.AppPackages;

/**
 * The Play Store button of the get-Plus dialog: opens the store page of the Plus key app, in the
 * store app when there is one, else in the browser.
 */
public final class PlayStoreClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public PlayStoreClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String packageName = AppPackages.PACKAGE_NAME;
        // The market: scheme opens the store app. When no activity handles it, the same page is
        // opened over https in a browser.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}

/*
 * Dialog click listener whose action code picks the behaviour: code 0 just dismisses, and code 1
 * also stores a true "review_later" shared preference before dismissing.
 */
package com.android.launcher3;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

import projekt.launcher.App;

public final class DialogButtonHandler implements DialogInterface.OnClickListener {
    public static final DialogButtonHandler DISMISS = new DialogButtonHandler(0);
    public static final DialogButtonHandler REVIEW_LATER = new DialogButtonHandler(1);
    /**
     * Only 0 and 1 are handled; the DISMISS and REVIEW_LATER instances cover both.
     */
    public final int action;
    public DialogButtonHandler(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (action) {
            case 0:
                Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
                dialogInterface.dismiss();
                break;
            case 1:
                Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
                // apply writes the flag asynchronously, so dismissing does not wait on disk.
                App.getSharedPrefs().edit().putBoolean("review_later", true).apply();
                dialogInterface.dismiss();
                break;
            default:
                throw null;
        }
    }

}

package com.android.launcher3;

import android.content.DialogInterface;

import com.karumi.dexter.PermissionToken;

/**
 * The OK of a permission rationale: the system's permission request goes on.
 */
public final class PermissionContinueListener implements DialogInterface.OnClickListener {
    public final PermissionToken token;

    public PermissionContinueListener(PermissionToken token) {
        this.token = token;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Lets the request go on to the system's permission prompt, then closes the rationale
        // dialog.
        token.continuePermissionRequest();
        dialog.dismiss();
    }
}

package com.android.launcher3;

import android.content.DialogInterface;

import com.karumi.dexter.PermissionToken;

/**
 * The cancel of a permission rationale: the permission request ends unanswered.
 */
public final class PermissionCancelListener implements DialogInterface.OnClickListener {
    public final PermissionToken token;

    public PermissionCancelListener(PermissionToken token) {
        this.token = token;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Ends the request without asking the system, then closes the rationale dialog.
        token.cancelPermissionRequest();
        dialog.dismiss();
    }
}

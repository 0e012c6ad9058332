/*
 * Dialog click listener that opens the system app-details settings screen for the package of the
 * owning listener's fragment.
 */
package com.android.launcher3;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class RationaleOkListener implements DialogInterface.OnClickListener {
    public final StoragePermissionListener owner;

    public RationaleOkListener(StoragePermissionListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the settings screen at this app's own page; the owner's fragment
        // must be attached so getContext returns a context.
        intent.setData(Uri.fromParts("package", owner.fragment.getContext().getPackageName(), null));
        owner.fragment.startActivity(intent);
    }
}

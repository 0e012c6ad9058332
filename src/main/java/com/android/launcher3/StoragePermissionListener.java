/*
 * Handles the outcome of a storage permission request made for the recents blur setting. A grant
 * applies the requested enabled state to the fragment's preference list and to its blur switch.
 * Permanent denial, or a due rationale, opens a dialog that shows the same title and message.
 * Every path reads or changes fields of the fragment passed in.
 */
package com.android.launcher3;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import projekt.launcher.R;
import projekt.launcher.fragments.layout.pages.InterfaceRecentsFragment;

public class StoragePermissionListener implements PermissionListener {

    public final InterfaceRecentsFragment fragment;
    /**
     * Held as Object but unboxed as a boolean when the permission is granted.
     */
    public final Object enabled;

    public StoragePermissionListener(InterfaceRecentsFragment fragment,
                                     Object enabled) {
        this.fragment = fragment;
        this.enabled = enabled;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        // enabled has to be a Boolean; anything else throws on the cast and null throws on
        // unboxing. The strength slider is listed only while the blur is on.
        if ((boolean) enabled) {
            fragment.recentTasksCategory.addPreference(fragment.blurStrengthPreference);
        } else {
            fragment.recentTasksCategory.removePreference(fragment.blurStrengthPreference);
        }
        // The switch is set only after the slider has been shown or hidden.
        fragment.blurSwitch.setChecked((boolean) enabled);
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        // An ordinary denial shows nothing; only a permanent one brings up the dialog.
        if (response.isPermanentlyDenied()) {
            Dialogs.DialogBuilder builder = new Dialogs.DialogBuilder(fragment.getActivity());
            builder.setTitle(R.string.permission_storage_required);
            builder.setMessage(R.string.permission_storage_blur_rationale);
            // The OK handler is given this listener itself.
            builder.setPositiveButton(android.R.string.ok, new RationaleOkListener(this));
            builder.show();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // Unlike the denial dialog, this one also offers a cancel button.
        Dialogs.DialogBuilder builder = new Dialogs.DialogBuilder(fragment.getActivity());
        builder.setTitle(R.string.permission_storage_required);
        builder.setMessage(R.string.permission_storage_blur_rationale);
        // Both buttons get the pending request's token, so whichever is pressed can act on that
        // same request.
        builder.setPositiveButton(android.R.string.ok, new PermissionContinueListener(token));
        builder.setNegativeButton(android.R.string.cancel, new PermissionCancelListener(token));
        builder.show();
    }
}

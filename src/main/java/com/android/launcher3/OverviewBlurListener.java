package com.android.launcher3;

import android.Manifest;

import androidx.preference.Preference;

import com.karumi.dexter.Dexter;

import projekt.launcher.fragments.layout.pages.InterfaceRecentsFragment;

/**
 * A tap on the overview blur switch: the blur is made from the wallpaper, which takes the storage
 * permission, so the switch only changes once that permission is granted.
 */
public final class OverviewBlurListener implements Preference.OnPreferenceChangeListener {
    public final InterfaceRecentsFragment fragment;

    public OverviewBlurListener(InterfaceRecentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The check runs asynchronously. newValue is passed on so that StoragePermissionListener
        // can set the switch once the permission is granted. Until then, returning false keeps the
        // preference unchanged.
        Dexter.withContext(fragment.requireActivity())
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new StoragePermissionListener(fragment, newValue))
                .check();
        // StoragePermissionListener sets the switch.
        return false;
    }
}

package com.android.launcher3;

import android.app.Activity;

import androidx.preference.Preference;

/**
 * The click on a Plus-locked preference: shows the get-Plus dialog instead of the setting.
 */
public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final Activity activity;

    public PreferenceClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Utilities.showGetPlusDialog(activity);
        // Returning true marks the click as handled, so the preference does not go on to its own
        // action.
        return true;
    }
}

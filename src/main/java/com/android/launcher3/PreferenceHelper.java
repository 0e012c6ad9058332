package com.android.launcher3;

import android.content.SharedPreferences;

/**
 * Opens an editor on a preferences file. The first argument is a hidden value the callers pass
 * along (it is not decoded here and does not change the editor).
 */
public final class PreferenceHelper {

    private PreferenceHelper() {
    }

    /**
     * hidden is ignored. Nothing is stored until the caller applies or commits the editor.
     */
    public static SharedPreferences.Editor edit(long hidden, SharedPreferences prefs) {
        return prefs.edit();
    }
}

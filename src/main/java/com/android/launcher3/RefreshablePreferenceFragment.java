package com.android.launcher3;

/**
 * A preference page whose state depends on things that change outside it (a permission granted
 * in the system settings, say): it brings its preferences up to date each time it comes back.
 */
public abstract class RefreshablePreferenceFragment extends BasePreferenceFragment {

    /** Set by a refresh; pages may clear it once they have acted on it. */
    public boolean needsRefresh;

    /**
     * Brings the page's preferences up to date; runs on every resume, after onCreatePreferences.
     */
    public abstract void refreshPreferences();

    @Override
    public void onResume() {
        // The base resume runs first. The refresh then follows on every resume, the first one
        // included.
        super.onResume();
        refreshPreferences();
    }
}

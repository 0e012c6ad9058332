package com.android.launcher3;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import projekt.launcher.activities.SettingsActivity;

/**
 * Base of the settings pages that put their own items in the settings toolbar, such as the
 * search page.
 */
public abstract class BaseSettingsFragment extends Fragment {

    /** Whether the page's data must be built again; true until it has been built once. */
    public boolean needsRefresh = true;

    /** Set on the first view creation of this instance. */
    public boolean hasInitialized;

    /** Set once the page's data has been built for the first time. */
    public boolean initialSyncDone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is never called, and its toolbar items
        // never appear.
        setHasOptionsMenu(true);
    }

    public SettingsActivity getSettingsActivity() {
        // This throws when the page is detached, and also when its host is not a SettingsActivity.
        return (SettingsActivity) requireActivity();
    }

    public Context getHostContext() {
        return requireContext();
    }

    /**
     * Stays true until a subclass clears it after building the page's data.
     */
    public boolean isRefreshNeeded() {
        return needsRefresh;
    }

    /**
     * The title of a settings section, from its string resource.
     */
    public String getSectionTitle(int titleRes) {
        return getString(titleRes);
    }

    /**
     * Called when the toolbar's search field is closed.
     */
    public abstract void onSearchViewClosed();
}

package com.android.launcher3;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Base of the settings pages that draw their own views rather than a preference list.
 */
public class BaseFragment extends Fragment {

    /**
     * The activity the page is shown in; throws when the page is not attached.
     */
    public Activity getHostActivity() {
        // requireActivity throws an IllegalStateException rather than returning null while the
        // page is detached.
        return requireActivity();
    }
}

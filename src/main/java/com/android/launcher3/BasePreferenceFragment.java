package com.android.launcher3;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Base of the settings pages made of a preference list. The pages store into the launcher's
 * preferences file, the default one of the preference library ({@code projekt.launcher_preferences}),
 * which {@link GridProfile} reads.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {
}

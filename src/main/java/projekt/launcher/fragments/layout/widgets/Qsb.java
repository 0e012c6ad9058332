package projekt.launcher.fragments.layout.widgets;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import com.android.launcher3.AppListLoader;
import com.android.launcher3.BasePreferenceFragment;
import com.android.launcher3.NullChecks;
import com.android.launcher3.SettingsActivity;
import com.android.launcher3.VersionConfig;

import projekt.launcher.R;

public final class Qsb extends BasePreferenceFragment {

    @Override
    public void onCreatePreferences(final Bundle bundle, final String s) {
        addPreferencesFromResource(R.xml.widget_qsb_preferences);

        final Preference coloredPreference = findPreference("pref_show_search_bar_colored_g");
        // Fails at creation, before the cast, if the XML lacks this key.
        NullChecks.checkNotNull(coloredPreference);
        final SwitchPreference mColoredPref = (SwitchPreference) coloredPreference;

        final Preference originalPreference = findPreference("pref_show_search_bar_original_g");
        NullChecks.checkNotNull(originalPreference);
        final SwitchPreference mOriginalPref = (SwitchPreference) originalPreference;

        // Line 81 reads mColoredPref after line 80 has acted on it, so swapping these lines can
        // change the result.
        mColoredPref.v5kiedA00ZpWjdxVS7kODV(!mOriginalPref.OItS9ZcN4RsOn69C);
        mOriginalPref.v5kiedA00ZpWjdxVS7kODV(!mColoredPref.OItS9ZcN4RsOn69C);

        // In each listener, first is the other switch and second is the clicked one. A click
        // updates the other switch from the clicked one's field.
        mColoredPref.setOnPreferenceClickListener(new SwitchSyncListener(0, mOriginalPref, mColoredPref));
        mOriginalPref.setOnPreferenceClickListener(new SwitchSyncListener(1, mColoredPref, mOriginalPref));

        final Preference mQsbPackagePref = findPreference("system_assistant_setting");
        NullChecks.checkNotNull(mQsbPackagePref);
        mQsbPackagePref.setOnPreferenceClickListener(VoiceAssistClickListener.INSTANCE);

        // Unlike the others, this lookup is not null-checked.
        final Preference mNewQsbPref = findPreference("qsb_new_style");
        final SettingsActivity mContext = getActivity();
        final int appIntConfig = AppListLoader.getAppIntConfig();
        // Throws if the configured version code is not numeric
        Integer.parseInt(VersionConfig.versionCode);
        // The last argument is always true, since the value is compared with itself.
        AppListLoader.tintPreference(mContext, mNewQsbPref, appIntConfig == appIntConfig);
    }

}

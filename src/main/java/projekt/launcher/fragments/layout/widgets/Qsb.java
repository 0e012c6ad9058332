package projekt.launcher.fragments.layout.widgets;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import com.android.launcher3.Utilities;
import com.android.launcher3.VersionConfig;
import com.android.launcher3.WidgetContainerFragment;

import kotlin.jvm.internal.Intrinsics;
import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;

public final class Qsb extends WidgetContainerFragment {

    @Override
    public void onCreatePreferences(final Bundle bundle, final String s) {
        addPreferencesFromResource(R.xml.widget_qsb_preferences);

        final Preference coloredPreference = findPreference("pref_show_search_bar_colored_g");
        // Fails at creation, before the cast, if the XML lacks this key.
        Intrinsics.checkNotNull(coloredPreference);
        final SwitchPreference mColoredPref = (SwitchPreference) coloredPreference;

        final Preference originalPreference = findPreference("pref_show_search_bar_original_g");
        Intrinsics.checkNotNull(originalPreference);
        final SwitchPreference mOriginalPref = (SwitchPreference) originalPreference;

        // Line 81 reads mColoredPref after line 80 has acted on it, so swapping these lines can
        // change the result.
        mColoredPref.setEnabled(!mOriginalPref.isChecked());
        mOriginalPref.setEnabled(!mColoredPref.isChecked());

        // In each listener, first is the other switch and second is the clicked one. A click
        // updates the other switch from the clicked one's field.
        mColoredPref.setOnPreferenceClickListener(new SwitchSyncListener(0, mOriginalPref, mColoredPref));
        mOriginalPref.setOnPreferenceClickListener(new SwitchSyncListener(1, mColoredPref, mOriginalPref));

        final Preference mQsbPackagePref = findPreference("system_assistant_setting");
        Intrinsics.checkNotNull(mQsbPackagePref);
        mQsbPackagePref.setOnPreferenceClickListener(VoiceAssistClickListener.INSTANCE);

        // Unlike the others, this lookup is not null-checked.
        final Preference mNewQsbPref = findPreference("qsb_new_style");
        final SettingsActivity mContext = (SettingsActivity) getActivity();
        final int appIntConfig = Utilities.getAppIntConfig();
        // Throws if the configured version code is not numeric
        Integer.parseInt(VersionConfig.versionCode);
        // The last argument is always true, since the value is compared with itself.
        Utilities.tintPreference(mContext, mNewQsbPref, appIntConfig == appIntConfig);
    }

}

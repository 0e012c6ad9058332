/*
 * Builds the search bar widget settings from XML and keeps the colored-G and original-G switches
 * from both being on: a checked one disables the other. Enabled states are set once here, and
 * afterwards each switch's SwitchSyncListener recomputes its partner's state on click. The
 * assistant entry opens system voice input settings through the shared VoiceAssistClickListener.
 */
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
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        addPreferencesFromResource(R.xml.widget_qsb_preferences);

        final Preference coloredPreference = findPreference("pref_show_search_bar_colored_g");
        // Fails at once if the key is missing from the XML, before the cast below.
        Intrinsics.checkNotNull(coloredPreference);
        final SwitchPreference coloredSwitch = (SwitchPreference) coloredPreference;

        final Preference originalPreference = findPreference("pref_show_search_bar_original_g");
        Intrinsics.checkNotNull(originalPreference);
        final SwitchPreference originalSwitch = (SwitchPreference) originalPreference;

        // The second line reads coloredSwitch after the first has acted on it, so swapping these lines can
        // change the result.
        coloredSwitch.setEnabled(!originalSwitch.isChecked());
        originalSwitch.setEnabled(!coloredSwitch.isChecked());

        // The partner switch is passed first and the clicked switch second, so clicking colored
        // leaves original enabled only when colored ends up unchecked.
        coloredSwitch.setOnPreferenceClickListener(new SwitchSyncListener(0, originalSwitch, coloredSwitch));
        originalSwitch.setOnPreferenceClickListener(new SwitchSyncListener(1, coloredSwitch, originalSwitch));

        final Preference assistantPreference = findPreference("system_assistant_setting");
        Intrinsics.checkNotNull(assistantPreference);
        assistantPreference.setOnPreferenceClickListener(VoiceAssistClickListener.INSTANCE);

        final Preference mNewQsbPref = findPreference("qsb_new_style");
        final SettingsActivity mContext = (SettingsActivity) getActivity();
        final int appIntConfig = Utilities.getAppIntConfig();
        // Throws if the configured version code is not numeric
        Integer.parseInt(VersionConfig.versionCode);
        Utilities.tintPreference(mContext, mNewQsbPref, appIntConfig == appIntConfig);
    }

}

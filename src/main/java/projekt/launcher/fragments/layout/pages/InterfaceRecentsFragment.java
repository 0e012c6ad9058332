/*
 * Builds the recents settings screen from XML, with a blur switch and a blur strength slider
 * inside the recent tasks category. The slider starts from the stored strength and stays in the
 * category only while the switch is both enabled and checked. Later switch changes go to
 * OverviewBlurListener, which is given this fragment.
 */
package projekt.launcher.fragments.layout.pages;

import android.os.Bundle;

import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import com.android.launcher3.OverviewBlurListener;
import com.android.launcher3.RefreshablePreferenceFragment;
import com.android.launcher3.ScreenUtils;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.views.SeekbarPreference;

public class InterfaceRecentsFragment extends RefreshablePreferenceFragment {

    /**
     * These are public and assigned only in onCreatePreferences, so they are null before it runs,
     * and refreshPreferences must not be called earlier.
     */
    public PreferenceCategory recentTasksCategory;
    public SeekbarPreference blurStrengthPreference;
    public SwitchPreference blurSwitch;

    @Override
    public void refreshPreferences() {
        needsRefresh = true;

        // Reapplies the enabled state from onCreatePreferences so the switch follows the current blur setting after a
        // refresh.
        blurSwitch.setEnabled(!ScreenUtils.isBlurDisabled(getContext()));
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.interface_recents_prefs);

        recentTasksCategory = findPreference("pc_recent_tasks");
        blurStrengthPreference = findPreference("pref_enable_overview_blur_strength");
        // Falls back to 50 when no strength has been stored yet.
        blurStrengthPreference.progress = App.getSharedPrefs().getInt("pref_enable_overview_blur_strength", 50);
        blurSwitch = findPreference("pref_enable_overview_blur");
        blurSwitch.setEnabled(!ScreenUtils.isBlurDisabled(getContext()));
        blurSwitch.setOnPreferenceChangeListener(new OverviewBlurListener(this));
        // Chosen once at creation, after the enabled state and the listener are in place; later changes come
        // through the listener.
        if (blurSwitch.isEnabled() && blurSwitch.isChecked()) {
            recentTasksCategory.addPreference(blurStrengthPreference);
        } else {
            recentTasksCategory.removePreference(blurStrengthPreference);
        }
        // Devices without blur support get the switch unchecked here.
        if (!ScreenUtils.supportsBlur()) {
            blurSwitch.setChecked(false);
        }
    }
}

package projekt.launcher.fragments;

import android.os.Bundle;

import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.android.launcher3.BasePreferenceFragment;

import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;

/**
 * The first settings page: the sections, each opening its page. An entry's key is the name of
 * its page's id in the navigation graph; entries whose page the app lacks are hidden. An entry
 * with an intent (backup and restore) starts its activity.
 */
public class SettingsHomeFragment extends BasePreferenceFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The resource comes from an overridable method, so subclasses reuse the hiding and
        // navigation with their own entries.
        addPreferencesFromResource(getPreferencesResId());
        hideMissingPages(getPreferenceScreen());
    }

    /** The page's entries. */
    protected int getPreferencesResId() {
        return R.xml.settings_home;
    }

    private void hideMissingPages(PreferenceGroup group) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (preference instanceof PreferenceGroup) {
                hideMissingPages((PreferenceGroup) preference);
            } else {
                // 0 here means the key names no id, so only an intent can keep the entry visible.
                int page = pageOf(preference);
                preference.setVisible(preference.getIntent() != null
                        || page != 0 && SettingsActivity.hasPage(
                                NavHostFragment.findNavController(this), page));
            }
        }
    }

    /**
     * Maps a key to the id of the same name, e.g. "colorFragment" to R.id.colorFragment. The
     * result is 0 when no id has that name.
     */
    private int pageOf(Preference preference) {
        return getResources().getIdentifier(preference.getKey(), "id",
                requireContext().getPackageName());
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        int page = pageOf(preference);
        if (page != 0) {
            NavHostFragment.findNavController(this).navigate(page);
            return true;
        }
        // Entries whose key names no id, such as those with an intent, are left to the base class.
        return super.onPreferenceTreeClick(preference);
    }
}

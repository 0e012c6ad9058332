package projekt.launcher.fragments.layout.pages;

import android.os.Bundle;

import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.Preference;

import com.android.launcher3.BasePreferenceFragment;

import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;

/**
 * The drawer section of the settings: its entries open the drawer folders and drawer tabs
 * pages. An entry's key is the name of its page's id in the navigation graph; entries whose page
 * the app lacks are hidden.
 */
public class InterfaceDrawerFragment extends BasePreferenceFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.interface_drawer_prefs);
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            Preference preference = getPreferenceScreen().getPreference(i);
            int page = pageOf(preference);
            preference.setVisible(page != 0 && SettingsActivity.hasPage(
                    NavHostFragment.findNavController(this), page));
        }
    }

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
        return super.onPreferenceTreeClick(preference);
    }
}

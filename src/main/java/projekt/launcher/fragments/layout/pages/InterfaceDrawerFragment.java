package projekt.launcher.fragments.layout.pages;

import projekt.launcher.R;
import projekt.launcher.fragments.SettingsHomeFragment;

/**
 * The drawer section of the settings: its entries open the drawer folders and drawer tabs
 * pages, as the first settings page's entries open theirs.
 */
public class InterfaceDrawerFragment extends SettingsHomeFragment {

    @Override
    protected int getPreferencesResId() {
        return R.xml.interface_drawer_prefs;
    }
}

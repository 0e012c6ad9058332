package projekt.launcher.fragments.layout.pages;

import android.content.ComponentName;

import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.Preference;

import com.android.launcher3.DrawerTabSelectFragmentArgs;
import com.android.launcher3.FragmentResults;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import projekt.launcher.R;
import projekt.launcher.fragments.SettingsHomeFragment;
import projekt.launcher.utils.CustomAppFilter;

/**
 * The drawer section of the settings: its entries open the drawer folders and drawer tabs
 * pages, as the first settings page's entries open theirs. "Hidden apps" opens the app picker
 * with the hidden apps ticked; each app whose tick changed is hidden or shown again.
 */
public class InterfaceDrawerFragment extends SettingsHomeFragment {

    @Override
    protected int getPreferencesResId() {
        return R.xml.interface_drawer_prefs;
    }

    @Override
    public void onResume() {
        super.onResume();
        // "selected_items" is the key the picker sets its result under and also the bundle key
        // read below.
        FragmentResults.setFragmentResultListener(getParentFragmentManager(), "selected_items",
                this, (key, result) -> {
                    // Flattened strings are the same form the hidden set holds, so the two sets
                    // compare by string equality.
                    Set<String> ticked = new HashSet<>();
                    for (ComponentName app : result.<ComponentName>getParcelableArrayList("selected_items")) {
                        ticked.add(app.flattenToString());
                    }
                    Set<String> hidden = CustomAppFilter.HiddenAppsHelper.getAllAppsHidden();
                    Set<String> changed = new HashSet<>(hidden);
                    changed.addAll(ticked);
                    // Leaves the apps in exactly one of the two sets. Example: hidden {A, B},
                    // ticked {B, C} gives changed {A, C}: A is shown again, C is hidden.
                    changed.removeIf(app -> hidden.contains(app) == ticked.contains(app));
                    // Only apps whose state differs are written; apps left as they were cause no
                    // writes.
                    for (String app : changed) {
                        CustomAppFilter.HiddenAppsHelper.setAppHidden(requireContext(), app,
                                ticked.contains(app));
                    }
                });
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Handled here rather than by key-to-id navigation, because the picker needs the hidden
        // apps as its arguments.
        if ("drawerTabSelectFragment".equals(preference.getKey())) {
            List<ComponentName> hidden = new ArrayList<>();
            for (String app : CustomAppFilter.HiddenAppsHelper.getAllAppsHidden()) {
                hidden.add(ComponentName.unflattenFromString(app));
            }
            NavHostFragment.findNavController(this).navigate(R.id.drawerTabSelectFragment,
                    new DrawerTabSelectFragmentArgs(hidden.toArray(new ComponentName[0])).toBundle());
            return true;
        }
        return super.onPreferenceTreeClick(preference);
    }
}

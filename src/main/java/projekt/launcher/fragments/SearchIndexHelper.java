package projekt.launcher.fragments;

import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import java.util.LinkedHashMap;
import java.util.Map;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;

/**
 * Builds the settings search's index, {@link SettingsActivity#preferenceMap}: the preferences of
 * every page, each with the id of its page.
 */
public final class SearchIndexHelper {

    /**
     * Each page: its preference screen, its id in the navigation graph and its class. Pages whose
     * class the app lacks are left out.
     */
    private static final Object[][] PAGES = {
            {R.xml.color_preferences, R.id.colorFragment,
                    "projekt.launcher.fragments.theming.ColorFragment"},
            {R.xml.typography_preferences, R.id.typographyFragment,
                    "projekt.launcher.fragments.theming.TypographyFragment"},
            {R.xml.interface_desktop_prefs, R.id.interfaceDesktopFragment,
                    "projekt.launcher.fragments.layout.pages.InterfaceDesktopFragment"},
            {R.xml.interface_recents_prefs, R.id.interfaceRecentsFragment,
                    "projekt.launcher.fragments.layout.pages.InterfaceRecentsFragment"},
            {R.xml.widget_qsb_preferences, R.id.widgetFragment,
                    "projekt.launcher.fragments.layout.widgets.Qsb"},
            {R.xml.widget_smartspace_preferences, R.id.widgetFragment,
                    "projekt.launcher.fragments.layout.widgets.Smartspace"},
    };

    private SearchIndexHelper() {
    }

    /**
     * Inflates every page's preferences once and replaces the index with them.
     */
    public static void sync() {
        // Inflation happens outside any activity, so the app context gets the preference theme
        // overlay for the attributes the preference XML resolves.
        Context context = new ContextThemeWrapper(App.getInstance(),
                R.style.PreferenceThemeOverlay);
        PreferenceManager manager = new PreferenceManager(context);
        // Insertion order is kept: pages in the order of PAGES, then each screen's preferences in
        // the order they appear.
        Map<Preference, Integer> index = new LinkedHashMap<>();
        for (Object[] page : PAGES) {
            try {
                // Loading by name tells whether this page's class exists; if it doesn't, its
                // screen is never inflated or indexed.
                Class.forName((String) page[2]);
            } catch (ClassNotFoundException e) {
                continue;
            }
            // With a null root the XML's own screen is returned rather than merged into another.
            PreferenceScreen screen = manager.inflateFromResource(context, (Integer) page[0], null);
            add(screen, (Integer) page[1], index);
        }
        // The old index stays in place until the new one is fully built, then the field is swapped
        // in one assignment.
        SettingsActivity.preferenceMap = index;
    }

    /**
     * Recurses into categories and nested screens. Groups themselves are never indexed, even with
     * a key; keyless leaves are skipped.
     */
    private static void add(PreferenceGroup group, int page, Map<Preference, Integer> index) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (preference instanceof PreferenceGroup) {
                add((PreferenceGroup) preference, page, index);
            } else if (preference.getKey() != null) {
                index.put(preference, page);
            }
        }
    }
}

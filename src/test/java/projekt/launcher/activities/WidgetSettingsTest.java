package projekt.launcher.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.preference.SwitchPreference;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.App;
import projekt.launcher.Phone;
import projekt.launcher.R;
import projekt.launcher.fragments.layout.widgets.Qsb;
import projekt.launcher.views.qsb.HotseatQsbWidget;
import projekt.launcher.views.smartspace.SmartspaceView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetSettingsTest {

    @Before
    public void startHome() throws Exception {
        // Skips the intro so the home intent opens the launcher.
        App.getSharedPrefs().edit().putBoolean("pref_first_start", false).apply();
        Phone.start(Phone.homeIntent());
    }

    /**
     * The settings window must hold exactly one search bar, the preview; the home screen's bar
     * sits in another window.
     */
    private static HotseatQsbWidget preview() throws Exception {
        List<View> bars = new ArrayList<>();
        SettingsActivityTest.collect(Phone.topWindow(), HotseatQsbWidget.class, bars);
        assertEquals(1, bars.size());
        return (HotseatQsbWidget) bars.get(0);
    }

    /**
     * The logo is told apart by the resource its drawable was created from.
     */
    private static int logo(HotseatQsbWidget bar) {
        return shadowOf(((ImageView) bar.findViewById(R.id.g_icon)).getDrawable())
                .getCreatedFromResId();
    }

    @Test
    public void theWidgetsPagePreviewsTheDockSearchBarAndFollowsTheLogoSwitches() throws Exception {
        SettingsActivity settings = SettingsActivityTest.openSettings();
        SettingsActivityTest.tap("Widgets");
        Phone.screenshot(Phone.topWindow(), "target/settings-widgets.png");
        HotseatQsbWidget before = preview();
        // The monochrome logo is the default.
        assertEquals(R.drawable.ic_qsb_google_monochrome, logo(before));

        SettingsActivityTest.tap("Coloured logo");
        assertTrue(App.getPrefs().isColoredSearchBarEnabled());
        HotseatQsbWidget after = preview();
        // A logo switch rebuilds the preview rather than changing it in place.
        assertNotSame(before, after);
        assertEquals(R.drawable.ic_qsb_google_colored, logo(after));
        // The two logos exclude each other.
        Qsb page = (Qsb) settings.getSupportFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentById(R.id.widget_page);
        // The page is two fragment managers down: the navigation host's first fragment, then its
        // widget_page container.
        assertFalse(((SwitchPreference) page.findPreference("pref_show_search_bar_original_g"))
                .isEnabled());

        // Turning the coloured logo off enables the other switch again.
        SettingsActivityTest.tap("Coloured logo");
        assertTrue(((SwitchPreference) page.findPreference("pref_show_search_bar_original_g"))
                .isEnabled());
        SettingsActivityTest.tap("Original logo");
        assertEquals(R.drawable.ic_qsb_google_original, logo(preview()));
        assertFalse(((SwitchPreference) page.findPreference("pref_show_search_bar_colored_g"))
                .isEnabled());

        // The smartspace tab previews the smartspace over its own settings.
        ((TabLayout) Phone.topWindow().findViewById(R.id.widget_tabs)).getTabAt(1).select();
        // Lets the tab switch settle before looking for the smartspace.
        Phone.runClock(100);
        List<View> smartspaces = new ArrayList<>();
        SettingsActivityTest.collect(Phone.topWindow(), SmartspaceView.class, smartspaces);
        assertEquals(1, smartspaces.size());
        // The smartspace settings show under the preview.
        SettingsActivityTest.show("Calendar events");
    }

    @Test
    public void theSearchBarSwitchesPlaceTheBarsOnTheNextStart() throws Exception {
        // The home-screen bar is hidden by default.
        assertEquals(View.GONE, Phone.topActivity()
                .findViewById(R.id.search_container_workspace_qsb).getVisibility());
        SettingsActivityTest.openSettings();
        SettingsActivityTest.tap("Widgets");
        SettingsActivityTest.tap("Search bar on the home screen");
        SettingsActivityTest.tap("Search bar on the dock");

        // The placement is checked only after a restart.
        Phone.restart();
        assertEquals(View.VISIBLE, Phone.topActivity()
                .findViewById(R.id.search_container_workspace_qsb).getVisibility());
        assertEquals(View.GONE, Phone.topActivity()
                .findViewById(R.id.search_container_hotseat).getVisibility());
        // The pages' first row starts below the bar.
        com.android.launcher3.Launcher launcher = (com.android.launcher3.Launcher) Phone.topActivity();
        // Lets the pages lay out below the bar.
        Phone.runClock(500);
        // Page top plus its top padding is where the first row starts.
        assertTrue(launcher.workspace.getPageAt(0).getTop() + launcher.workspace.getPageAt(0).getPaddingTop()
                >= launcher.findViewById(R.id.search_container_workspace_qsb).getBottom());
    }
}

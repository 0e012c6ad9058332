package projekt.launcher.views.qsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.android.launcher3.AppsViewOpener;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import projekt.launcher.App;
import projekt.launcher.Phone;
import projekt.launcher.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllAppsQsbLayoutTest {

    @Before
    public void installApps() {
        App.getSharedPrefs().edit().putBoolean("pref_first_start", false).apply();
        Phone.installApp("com.example.mail", "Mail", "com.example.mail.Inbox");
    }

    private static AllAppsQsbLayout openDrawer() throws Exception {
        Phone.start(Phone.homeIntent());
        Launcher launcher = (Launcher) Phone.topActivity();
        // Opens the drawer; the 500 ms let its transition settle before the bar is read.
        new AppsViewOpener(launcher).run();
        Phone.runClock(500);
        return launcher.appsView.findViewById(R.id.search_container_all_apps);
    }

    @Test
    public void theBarShowsTheIconAndColoursItsSettingsAsk() throws Exception {
        // Stored before the drawer opens, so the bar first shows with these values.
        App.getSharedPrefs().edit()
                .putBoolean("pref_show_search_bar_colored_g", true)
                .putBoolean("pref_drawer_qsb_color_toggle", true)
                .putInt("pref_gicon_qsb_drawer_color", Color.RED)
                .putInt("pref_drawer_qsb_color", Color.BLUE)
                .apply();
        AllAppsQsbLayout bar = openDrawer();
        ImageView gIcon = bar.findViewById(R.id.g_icon);
        assertEquals(R.drawable.ic_qsb_google_colored,
                shadowOf(gIcon.getDrawable()).getCreatedFromResId());
        // The G icon is tinted red with SRC_ATOP, and the bar's background is blue.
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP),
                gIcon.getColorFilter());
        assertEquals(Color.BLUE,
                ((GradientDrawable) bar.getBackground()).getColor().getDefaultColor());

        // Changed with `apply` while the drawer is open, and the icon follows at once. The bar
        // picks up preference changes without reopening.
        App.getSharedPrefs().edit().putBoolean("pref_show_search_bar_colored_g", false).apply();
        assertEquals(R.drawable.ic_qsb_google_monochrome,
                shadowOf(gIcon.getDrawable()).getCreatedFromResId());
        App.getSharedPrefs().edit().putBoolean("pref_show_drawer_search_bar", false).apply();
        // Hiding the bar makes it GONE, not INVISIBLE, so it takes no space.
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void aTapOpensTheInAppSearchUntilTheDrawerCloses() throws Exception {
        AllAppsQsbLayout bar = openDrawer();
        bar.performClick();
        // One frame for the search field to take focus.
        Phone.runClock(16);
        assertTrue(bar.fallbackSearchView.isFocused());

        Launcher launcher = (Launcher) Phone.topActivity();
        launcher.stateManager.goToState(LauncherState.NORMAL, false);
        // Leaving the drawer drops the in-app search view. The click listener is back, so the next
        // tap opens it anew.
        assertNull(bar.fallbackSearchView);
        assertTrue(bar.hasOnClickListeners());
    }

    @Test
    public void theGoogleAppIsLookedForEachTimeTheDrawerOpens() throws Exception {
        openDrawer();
        // No Google app is installed at the start.
        assertEquals(false, Utilities.HAS_GOOGLE_SEARCH);
        Phone.installApp("com.google.android.googlequicksearchbox", "Google",
                "com.google.android.googlequicksearchbox.SearchActivity");
        Launcher launcher = (Launcher) Phone.topActivity();
        // Closing and reopening the drawer makes it look again. Without the reopen the flag would
        // stay false.
        launcher.stateManager.goToState(LauncherState.NORMAL, false);
        launcher.stateManager.goToState(LauncherState.ALL_APPS, false);
        assertEquals(true, Utilities.HAS_GOOGLE_SEARCH);
    }
}

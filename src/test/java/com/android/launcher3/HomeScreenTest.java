package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import projekt.launcher.App;
import projekt.launcher.Phone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

    @Before
    public void installApps() {
        Phone.setUpHome();
    }

    private static Launcher launcher() {
        return (Launcher) Phone.topActivity();
    }

    /**
     * Only page 0 is searched, and every child is cast to BubbleTextView, so a child of any other
     * type there fails the cast. Throws if no title matches.
     */
    private static BubbleTextView icon(String title) {
        CellLayout page = (CellLayout) launcher().workspace.getPageAt(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            BubbleTextView icon = (BubbleTextView) page.getChildAt(i);
            if (icon.getText().toString().equals(title)) {
                return icon;
            }
        }
        throw new AssertionError(title + " is not on the first page");
    }

    @Test
    public void theFirstPageShowsTheAppsSizedByTheProfile() throws Exception {
        Phone.start(Phone.homeIntent());
        assertTrue(Phone.texts(Phone.topWindow()).containsAll(java.util.List.of("Mail", "Clock")));
        int iconSize = launcher().getDeviceProfile().iconSizePx;
        // Index 1 of getCompoundDrawables is the top drawable, the icon above the label.
        assertEquals(iconSize, icon("Mail").getCompoundDrawables()[1].getBounds().width());
    }

    @Test
    public void theDockAddsItsExtrasToTheBarOnce() throws Exception {
        // The two-row dock makes room for half an icon more.
        App.getSharedPrefs().edit().putBoolean("pages_two_row_dock", true).apply();
        Phone.start(Phone.homeIntent());
        GridDeviceProfile profile = launcher().getDeviceProfile();
        // iconHeightPx / 2 is integer division, so 75 gives 37.
        assertEquals(profile.hotseatBaseSize + profile.iconHeightPx / 2, profile.hotseatSize);

        // Shrinking for the dock labels makes the dock smaller than its bar.
        App.getSharedPrefs().edit().putBoolean("pages_two_row_dock", false)
                .putBoolean("pref_dock_icon_text_shrink", true).apply();
        // Restarting builds the profile again with the new preferences.
        Phone.restart();
        profile = launcher().getDeviceProfile();
        assertTrue(profile.hotseatSize < profile.hotseatBaseSize);
    }

    @Test
    public void tappingAnIconStartsItsApp() throws Exception {
        Phone.start(Phone.homeIntent());
        icon("Mail").performClick();
        Phone.runClock(16);
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.Inbox"),
                Phone.otherAppsStarted.get(0).getComponent());
    }

    @Test
    public void iconSizeAndLabelColourSettingsShowAfterARestart() throws Exception {
        Phone.start(Phone.homeIntent());
        int iconSize = launcher().getDeviceProfile().iconSizePx;
        App.getSharedPrefs().edit()
                .putBoolean("pref_enable_custom_workspace_icon_text_color", true)
                .putInt("pref_custom_workspace_icon_size", 150)
                .putBoolean("pref_custom_workspace_icon_text_color_toggle", true)
                .putInt("pref_custom_workspace_icon_text_color", Color.YELLOW)
                .apply();
        Phone.restart();
        // A size of 150 scales the profile icon size by 1.5, rounded: 96 px gives 144.
        assertEquals(Math.round(iconSize * 1.5f), icon("Mail").getCompoundDrawables()[1].getBounds().width());
        assertEquals(Color.YELLOW, icon("Mail").getCurrentTextColor());
    }

    @Test
    public void theDefaultPageIsSavedAndTheLauncherOpensOnIt() throws Exception {
        // Thirty extra apps, so the workspace has a page 1 to switch to.
        for (int i = 0; i < 30; i++) {
            Phone.installApp("com.example.app" + i, "App " + i, "com.example.app" + i + ".Main");
        }
        Phone.start(Phone.homeIntent());
        launcher().workspace.setCurrentPage(1);
        ((projekt.launcher.ProjektLauncher) launcher()).getPageButton().setAlpha(1f);
        ((projekt.launcher.ProjektLauncher) launcher()).getPageButton().performClick();
        assertEquals(1, App.getSharedPrefs().getInt("default_page_id", 0));

        Phone.restart();
        assertEquals(1, launcher().workspace.getCurrentPage());
    }

    @Test
    public void theDockSearchBarOpensAWebSearchInTheBrowserWithoutTheGoogleApp() throws Exception {
        Phone.start(Phone.homeIntent());
        // With no search app to take the query, the dock bar sends a view intent for the search
        // page to the browser.
        launcher().findViewById(projekt.launcher.R.id.search_container_hotseat).performClick();
        Phone.runClock(16);
        android.content.Intent search = Phone.otherAppsStarted.get(0);
        assertEquals(android.content.Intent.ACTION_VIEW, search.getAction());
        assertEquals("https://google.com", search.getDataString());
    }

    @Test
    public void theDimmerDarkensTheWallpaperByItsStrength() throws Exception {
        App.getSharedPrefs().edit()
                .putBoolean("wallpaper_dimmer_toggle", true)
                .putFloat("wallpaper_dimmer_strength", 0.5f)
                .apply();
        Phone.start(Phone.homeIntent());
        // A strength of 0.5 gives black at alpha 128: 0.5 × 255 = 127.5, rounded up.
        assertEquals(Color.argb(128, 0, 0, 0),
                ((ColorDrawable) launcher().dragLayer.getBackground()).getColor());
        // The drawn screen checks that the dim shows over the wallpaper, not only in the
        // background drawable.
        Bitmap screen = Phone.draw(Phone.topWindow());
        int wallpaper = screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2);
        assertTrue(Color.red(wallpaper) < 38 && Color.blue(wallpaper) < 56);
    }
}

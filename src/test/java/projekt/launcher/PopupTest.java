package projekt.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.CellLayout;
import com.android.launcher3.Launcher;
import com.android.launcher3.PopupItem;
import com.android.launcher3.popup.PopupContainerWithArrow;
import com.android.launcher3.popup.SystemShortcut;
import com.android.launcher3.views.OptionsPopupView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Set;

import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.views.AppInfoBottomSheet;

/**
 * Long-press popups: the options popup of the empty home screen and an app's popup.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PopupTest {

    @Before
    public void installApps() {
        // commit() writes synchronously, so the value is stored before any test starts the
        // launcher.
        App.getSharedPrefs().edit().putBoolean("pref_first_start", false).commit();
        Phone.installApp("com.example.mail", "Mail", "com.example.mail.Inbox");
        Phone.installApp("com.example.clock", "Clock", "com.example.clock.Alarms");
    }

    private static Launcher launcher() {
        return (Launcher) Phone.topActivity();
    }

    private static void touch(long down, int action, float x, float y) {
        // The x and y are drag-layer coordinates, since the event goes straight to the drag layer.
        MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        launcher().dragLayer.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** Holds a finger still at the point of the drag layer for a second, then lifts it. */
    private static void longPress(float x, float y) throws Exception {
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, x, y);
        // A second is longer than the system long-press timeout, so the press counts as long
        // before the finger lifts.
        Phone.runClock(1000);
        // The same down time keeps the lift in the gesture the press started.
        touch(down, MotionEvent.ACTION_UP, x, y);
        Phone.runClock(300);
    }

    /** Long-presses the last row of the first page, which the two apps leave empty. */
    private static void longPressEmptyHome() throws Exception {
        CellLayout page = (CellLayout) launcher().workspace.getPageAt(0);
        int[] corner = new int[2];
        launcher().dragLayer.getDescendantCoordRelativeToSelf(page, corner);
        // Centred across the page and 20 pixels above its bottom edge, in drag-layer coordinates.
        longPress(corner[0] + page.getWidth() / 2f, corner[1] + page.getHeight() - 20);
    }

    private static BubbleTextView icon(String title) {
        CellLayout page = (CellLayout) launcher().workspace.getPageAt(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            View child = page.getChildAt(i);
            if (child instanceof BubbleTextView
                    && ((BubbleTextView) child).getText().toString().equals(title)) {
                return (BubbleTextView) child;
            }
        }
        // Fails with the missing title rather than handing back null.
        throw new AssertionError(title + " is not there");
    }

    /**
     * Depth first, returning the first TextView whose text matches exactly, or null.
     */
    private static TextView row(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the option of the home options popup, which the long press opens first. */
    private static void tapOption(String label) throws Exception {
        longPressEmptyHome();
        PopupContainerWithArrow<?> popup = PopupContainerWithArrow.getOpenPopup(launcher());
        assertTrue(popup instanceof OptionsPopupView);
        row(popup, label).performClick();
        Phone.runClock(300);
        // The tapped option may have put another activity on top, so the launcher is fetched
        // through the app state.
        assertNull(PopupContainerWithArrow.getOpenPopup(launcherOrNull()));
    }

    /** The launcher, also while another activity is on top of it. */
    private static Launcher launcherOrNull() {
        return com.android.launcher3.LauncherAppState.getInstanceNoCreate().getLauncher();
    }

    private static Intent lastOtherApp() {
        // The newest intent sent outside the launcher; an empty list makes this throw.
        return Phone.otherAppsStarted.get(Phone.otherAppsStarted.size() - 1);
    }

    @Test
    public void aLongPressOnEmptyHomeOpensTheStoredOptionsEachDoingWhatItNames() throws Exception {
        // Indexes 0 to 3 give settings, wallpaper, google_search and widgets, the order the popup
        // rows are checked in below.
        App.getSharedPrefs().edit().putStringSet(OptionsPopupView.KEY_OVERVIEW_ITEMS,
                Set.of("widgets:3", "settings:0", "google_search:2", "wallpaper:1")).commit();
        Phone.start(Phone.homeIntent());
        // The apps are bound once the model has loaded them.
        Phone.runClock(500);
        longPressEmptyHome();
        PopupContainerWithArrow<?> popup = PopupContainerWithArrow.getOpenPopup(launcher());
        assertTrue(popup instanceof OptionsPopupView);
        List<String> texts = Phone.texts(popup);
        assertEquals(List.of("Home settings", "Wallpapers", "Search the web", "Widgets"), texts);
        Phone.screenshot(Phone.topWindow(), "target/popup-options.png");
        // Back closes it.
        popup.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP,
                android.view.KeyEvent.KEYCODE_BACK));
        assertNull(PopupContainerWithArrow.getOpenPopup(launcher()));

        tapOption("Wallpapers");
        assertEquals(Intent.ACTION_SET_WALLPAPER, lastOtherApp().getAction());

        tapOption("Search the web");
        assertEquals(Intent.ACTION_WEB_SEARCH, lastOtherApp().getAction());
        assertEquals("com.google.android.googlequicksearchbox",
                lastOtherApp().getComponent().getPackageName());

        tapOption("Home settings");
        assertTrue(Phone.topActivity() instanceof SettingsActivity);
        // Going back to the launcher before the next long press, which needs it on top.
        Phone.topActivity().finish();
        Phone.runClock(100);

        tapOption("Widgets");
        SettingsActivity settings = (SettingsActivity) Phone.topActivity();
        assertEquals(R.id.widgetFragment, settings.navigator.getCurrentDestination().getId());
    }

    @Test
    public void theOptionsFollowTheStoredIndexAndDefaultToTheSettingsPageDefaults() {
        App.getSharedPrefs().edit().remove(OptionsPopupView.KEY_OVERVIEW_ITEMS).commit();
        // With nothing stored, the keys come from the defaults, in this order.
        assertEquals(List.of("wallpaper", "widgets", "iconpack", "edit_page", "settings"),
                OptionsPopupView.getOptionKeys());
        App.getSharedPrefs().edit().putStringSet(OptionsPopupView.KEY_OVERVIEW_ITEMS,
                Set.of("lock_screen:10", "none:1", "settings:2", "wallpaper:0")).commit();
        assertEquals(List.of("wallpaper", "none", "settings", "lock_screen"),
                OptionsPopupView.getOptionKeys());
        // "none" names no option.
        assertNull(OptionsPopupView.OptionItem.forKey("none"));
    }

    @Test
    public void aLongPressOnAnAppShowsItsShortcutsAndAppInfoOpensItsSheet() throws Exception {
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Inbox");
        LauncherApps launcherApps = Phone.context().getSystemService(LauncherApps.class);
        ShortcutInfo compose = new ShortcutInfo.Builder(Phone.context(), "compose")
                .setShortLabel("Compose").setActivity(mail).setRank(1)
                .setIntent(new Intent(Intent.ACTION_SEND)).build();
        ShortcutInfo inbox = new ShortcutInfo.Builder(Phone.context(), "inbox")
                .setShortLabel("Inbox").setActivity(mail).setRank(0)
                .setIntent(new Intent(Intent.ACTION_VIEW)).build();
        // The builder takes its package from the test context, so each shortcut is given the mail
        // app's package before it is registered.
        for (ShortcutInfo shortcut : List.of(compose, inbox)) {
            // Published by the mail app.
            ReflectionHelpers.setField(shortcut, "mPackageName", "com.example.mail");
            shadowOf(launcherApps).addDynamicShortcut(shortcut);
        }
        Phone.start(Phone.homeIntent());
        // The apps are bound once the model has loaded them.
        Phone.runClock(500);

        BubbleTextView icon = icon("Mail");
        int[] corner = new int[2];
        launcher().dragLayer.getDescendantCoordRelativeToSelf(icon, corner);
        // The icon's centre, moved into drag-layer coordinates like the home press.
        longPress(corner[0] + icon.getWidth() / 2f, corner[1] + icon.getHeight() / 2f);
        PopupContainerWithArrow<?> popup = PopupContainerWithArrow.getOpenPopup(launcher());
        assertNotNull(popup);
        // The shortcuts sort by rank, so Inbox (0) comes before Compose (1), and the system items
        // follow them.
        assertEquals(List.of("Inbox", "Compose", "App info", "Edit app"), Phone.texts(popup));
        Phone.screenshot(Phone.topWindow(), "target/popup-app.png");

        row(popup, "App info").performClick();
        Phone.runClock(500);
        assertNull(PopupContainerWithArrow.getOpenPopup(launcher()));
        AppInfoBottomSheet sheet = null;
        // If more than one sheet were attached, the last one found would be kept.
        for (int i = 0; i < launcher().dragLayer.getChildCount(); i++) {
            if (launcher().dragLayer.getChildAt(i) instanceof AppInfoBottomSheet) {
                sheet = (AppInfoBottomSheet) launcher().dragLayer.getChildAt(i);
            }
        }
        assertNotNull(sheet);
        List<String> sheetTexts = Phone.texts(sheet);
        assertTrue(sheetTexts.toString(), sheetTexts.contains("Mail"));
        assertTrue(sheetTexts.toString(), sheetTexts.contains("Package: com.example.mail"));
        Phone.screenshot(Phone.topWindow(), "target/popup-app-info.png");

        // Its button opens the system's page of the app.
        row(sheet, "App details").performClick();
        Phone.runClock(500);
        // Opening the details page also closes the sheet.
        assertFalse(sheet.isAttachedToWindow());
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                lastOtherApp().getAction());
        assertEquals("package:com.example.mail", lastOtherApp().getDataString());
    }

    @Test
    public void anAppThatIsNotInstalledYetOffersInstallFromTheStore() throws Exception {
        Phone.start(Phone.homeIntent());
        // The apps are bound once the model has loaded them.
        Phone.runClock(500);
        // The notes package is never installed in setup, so this item stands for an app that is
        // not there yet.
        com.android.launcher3.ShortcutInfo pending = new com.android.launcher3.ShortcutInfo();
        pending.intent = new Intent(Intent.ACTION_MAIN).setComponent(
                new ComponentName("com.example.notes", "com.example.notes.Main"));
        List<PopupItem> items = SystemShortcut.getShortcuts(launcher(), pending);
        // Three items for a missing app, the third being Install, against two for an installed
        // one.
        assertEquals(3, items.size());
        assertTrue(items.get(2) instanceof SystemShortcut.Install);
        items.get(2).onClick(launcher(), pending, launcher().workspace);
        Phone.runClock(100);
        // The store link carries the item's package as its id.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.notes",
                lastOtherApp().getDataString());
        // An installed app offers no install.
        assertEquals(2, SystemShortcut.getShortcuts(launcher(), (com.android.launcher3.ItemInfo)
                icon("Mail").getTag()).size());
    }
}

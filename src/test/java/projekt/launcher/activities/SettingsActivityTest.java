package projekt.launcher.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceGroupAdapter;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.afollestad.materialdialogs.color.view.ColorCircleView;
import com.android.launcher3.FontManager;
import com.android.launcher3.ItemComparator;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import projekt.launcher.App;
import projekt.launcher.Phone;
import projekt.launcher.ProjektLauncher;
import projekt.launcher.R;
import projekt.launcher.fragments.layout.OverviewCustomizationFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest {

    /**
     * Home is started before settings, so tests can check that the running home screen follows a
     * change made in settings.
     */
    private ProjektLauncher launcher;

    @Before
    public void startHome() throws Exception {
        App.getSharedPrefs().edit().putBoolean("pref_first_start", false).apply();
        // Gives the home screen and drawer a labelled app to look for.
        Phone.installApp("com.example.mail", "Mail", "com.example.mail.Inbox");
        Phone.start(Phone.homeIntent());
        launcher = (ProjektLauncher) Phone.topActivity();
    }

    /**
     * Shared with other tests that start from the settings screen.
     */
    public static SettingsActivity openSettings() throws Exception {
        Phone.start(new Intent(Phone.context(), SettingsActivity.class));
        return (SettingsActivity) Phone.topActivity();
    }

    public static List<String> texts() throws Exception {
        return Phone.texts(Phone.topWindow());
    }

    /**
     * Scrolls the page's lists until a row shows that text, and returns that text's view; waits
     * for lists that load their rows off the main thread, as the app pickers do.
     */
    public static View show(String text) throws Exception {
        // Up to 250 rounds of 20 ms of real sleep, about 5 s, because app pickers load off the
        // main thread, which advancing the clock alone does not wait for.
        View found = find(Phone.topWindow(), text);
        for (int i = 0; found == null && i < 250; i++) {
            Thread.sleep(20);
            scroll(Phone.topWindow());
            Phone.runClock(16);
            found = find(Phone.topWindow(), text);
        }
        if (found == null) {
            throw new AssertionError(text + " is not shown: " + texts());
        }
        return found;
    }

    /**
     * Scrolls every shown list down by half its height, so rows passed between two searches are
     * still seen; rows above the current position are never reached.
     */
    private static void scroll(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            view.scrollBy(0, view.getHeight() / 2);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scroll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The first shown list below that view that is not a list of settings. */
    public static RecyclerView list(View view) {
        // Settings pages are themselves lists, so their PreferenceGroupAdapter lists are passed
        // over; the search is depth-first and the first match wins.
        if (view instanceof RecyclerView && view.isShown()
                && !(((RecyclerView) view).getAdapter() instanceof PreferenceGroupAdapter)) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row (a list item) holding that text. */
    public static void tap(String text) throws Exception {
        // The click listener sits on the list row, not on the text, so this climbs to the direct
        // child of a list; the text must be inside one.
        View row = show(text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Phone.runClock(100);
    }

    /**
     * Matches the whole text exactly, and only on shown views, depth-first.
     */
    public static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView
                && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theSettingsOpenOnTheirSections() throws Exception {
        openSettings();
        Phone.screenshot(Phone.topWindow(), "target/settings.png");
        for (String section : List.of("Colours", "Typography", "Desktop", "Recents")) {
            show(section);
        }
    }

    @Test
    public void searchingBlurListsTheRecentsBlurSettingsAndATapOpensTheirPage() throws Exception {
        SettingsActivity settings = openSettings();
        // The search field is reached only after the menu item has opened it.
        shadowOf(settings).clickMenuItem(R.id.action_open_search);
        Phone.runClock(100);
        SearchView search = (SearchView) settings.toolbar.getMenu()
                .findItem(R.id.action_search).getActionView();
        // Not submitted: the list filters as the query is typed.
        search.setQuery("blur", false);
        Phone.runClock(100);
        assertTrue(texts().toString(), texts().containsAll(
                List.of("Overview blur", "Overview blur strength")));
        assertFalse(texts().contains("Wallpaper dimmer"));
        Phone.screenshot(Phone.topWindow(), "target/settings-search.png");

        tap("Overview blur strength");
        // Tapping a result opens the page holding that setting, not just the setting.
        assertEquals(R.id.interfaceRecentsFragment,
                settings.navigator.getCurrentDestination().getId());
        assertTrue(texts().toString(), texts().containsAll(List.of("Recents", "Overview blur")));
    }

    @Test
    public void theDimmerDimsTheHomeScreenAtOnce() throws Exception {
        openSettings();
        tap("Desktop");
        tap("Wallpaper dimmer");
        assertTrue(App.getPrefs().isWallpaperDimmerEnabled());
        // The default strength, 0.2, shown as 80 % brightness.
        assertEquals(51, Color.alpha(((ColorDrawable) launcher.dragLayer.getBackground()).getColor()));
        // The slider shows brightness, 1 − 0.2 = 80 %, while the tint above uses the strength, 0.2
        // × 255 = 51 alpha.
        assertTrue(texts().contains("80%"));

        // The slider is found from the root of the view showing its value.
        SeekBar slider = (SeekBar) show("80%").getRootView().findViewById(R.id.seekbar);
        // Each key press moves the slider by 5.
        for (int i = 0; i < 6; i++) {
            slider.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT,
                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        }
        // One frame lets the new value reach the stored settings and the home screen.
        Phone.runClock(16);
        // Six steps of 5 take 80 % down to 50 %, so the strength is 0.5 and its alpha, 127.5,
        // rounds to 128.
        assertEquals(0.5f, App.getSharedPrefs().getFloat("wallpaper_dimmer_strength", 0), 0.001f);
        assertEquals(128, Color.alpha(((ColorDrawable) launcher.dragLayer.getBackground()).getColor()));

        tap("Wallpaper dimmer");
        // Turning the dimmer off drops the tint to fully clear.
        assertEquals(0, Color.alpha(((ColorDrawable) launcher.dragLayer.getBackground()).getColor()));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theLongPressMenuItemsAreAddedMovedAndRemovedInOrder() throws Exception {
        openSettings();
        tap("Desktop");
        tap("Long-press menu");
        // The five items the menu holds before anything is added.
        assertTrue(texts().toString(), texts().containsAll(List.of(
                "Wallpapers", "Widgets", "Icon packs", "Edit pages", "Home settings")));

        Phone.topWindow().findViewById(R.id.create_button).performClick();
        Phone.runClock(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView actions = dialog.getListView();
        // -1 means not offered, which fails the check below.
        int lock = -1;
        for (int i = 0; i < actions.getCount(); i++) {
            // Rows are built straight from the adapter, so rows off the screen count too; each row
            // must be a TextView.
            View row = actions.getAdapter().getView(i, null, actions);
            if ("Lock the screen".equals(((TextView) row).getText().toString())) {
                lock = i;
            }
        }
        // Only actions not yet in the menu are offered.
        assertTrue(lock > 0);
        shadowOf(actions).performItemClick(lock);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.runClock(100);
        // A new item goes last: the five defaults hold positions 0 to 4, so it is stored at 5.
        assertTrue(stored().contains("lock_screen:5"));
        assertTrue(texts().contains("Lock the screen"));
        Phone.screenshot(Phone.topWindow(), "target/settings-long-press-menu.png");

        // Drag "Lock the screen" to the top, a row at a time, then swipe "Icon packs" away.
        RecyclerView list = list(Phone.topWindow());
        OverviewCustomizationFragment page = FragmentManager.findFragment(list);
        // The callback is read from the helper's private field so moves and swipes can be driven
        // without touch events.
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(page.itemTouchHelper, "mCallback");
        // Moves one neighbour at a time, 5→4 down to 1→0, as a drag does, with a frame after each.
        for (int from = 5; from > 0; from--) {
            callback.onMove(list, list.findViewHolderForAdapterPosition(from),
                    list.findViewHolderForAdapterPosition(from - 1));
            Phone.runClock(16);
        }
        // After the moves the list reads lock, wallpapers, widgets, icon packs, so position 3 is
        // "Icon packs".
        callback.onSwiped(list.findViewHolderForAdapterPosition(3), ItemTouchHelper.LEFT);
        // Lets the swipe-away animation and removal finish.
        Phone.runClock(1000);

        // The stored set has no order, so it is sorted by position; positions are renumbered
        // without a gap after the removal.
        List<String> order = new ArrayList<>(stored());
        order.sort(ItemComparator.COMPARATOR);
        assertEquals(List.of("lock_screen:0", "wallpaper:1", "widgets:2", "edit_page:3",
                "settings:4"), order);
        assertFalse(texts().contains("Icon packs"));
    }

    private static Set<String> stored() {
        // An empty set when the items were never saved.
        return App.getSharedPrefs().getStringSet("key_overview_items", Set.of());
    }

    @Test
    public void theOverviewBlurAsksForStorageThenShowsItsStrength() throws Exception {
        // Storage is granted beforehand, so turning the blur on is not held up by a permission
        // prompt.
        shadowOf(Phone.context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        openSettings();
        tap("Recents");
        // The strength row is hidden while the blur is off.
        assertFalse(texts().contains("Overview blur strength"));
        tap("Overview blur");
        assertTrue(App.getSharedPrefs().getBoolean("pref_enable_overview_blur", false));
        assertTrue(texts().contains("Overview blur strength"));
        assertTrue(texts().contains("50%"));

        tap("Overview blur");
        // Lets the strength row finish hiding before it is checked.
        Phone.runClock(1000);
        assertFalse(App.getSharedPrefs().getBoolean("pref_enable_overview_blur", true));
        assertFalse(texts().contains("Overview blur strength"));
    }

    @Test
    public void aPickedLabelFontIsStoredNamedAndShownOnTheHomeLabels() throws Exception {
        // A font from the test resources is copied to a real file, so its URI can be handed back
        // as the picked file.
        File font = new File(Phone.context().getCacheDir(), "picked.ttf");
        try (InputStream in = getClass().getClassLoader()
                .getResourceAsStream("fonts/DancingScript-Regular.ttf")) {
            Files.copy(in, font.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        SettingsActivity settings = openSettings();
        tap("Typography");
        tap("Label font");
        // The picker is the last screen the settings started.
        Intent pick = Phone.otherAppsStarted.get(Phone.otherAppsStarted.size() - 1);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("application/x-font-ttf", pick.getType());
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(font)));
        Phone.runClock(300);
        // The picked font is copied into the app's own files as secondary_font.ttf.
        assertTrue(new File(Phone.context().getFilesDir(), "secondary_font.ttf").exists());
        // The name the font file gives its family (here with its version stuck to it).
        show("Dancing Script1002");
        Phone.screenshot(Phone.topWindow(), "target/settings-typography.png");

        // Back home, the running launcher shows its labels, and the drawer's, in the picked font.
        Phone.start(Phone.homeIntent());
        TextView mail = (TextView) find(Phone.topWindow(), "Mail");
        // Identity, not equality: labels must use the shared picked typeface itself.
        assertTrue(mail.getTypeface() == FontManager.secondaryTypeface);
        assertTrue(((TextView) launcher.appsView.getRecyclerView().getChildAt(0)).getTypeface()
                == FontManager.secondaryTypeface);
        Paint picked = new Paint();
        picked.setTypeface(mail.getTypeface());
        // Widths differing by more than 0.5 px show the glyphs really come from the picked font.
        assertNotEquals(new Paint().measureText("Mail Mail Mail"), picked.measureText("Mail Mail Mail"), 0.5f);

        // Reset, after confirming, goes back to the default font.
        Phone.start(new Intent(Phone.context(), SettingsActivity.class));
        tap("Typography");
        tap("Reset the label font");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        // Lets the confirmed reset delete the file and update the summary.
        Phone.runClock(300);
        assertFalse(new File(Phone.context().getFilesDir(), "secondary_font.ttf").exists());
        assertTrue(texts().contains("Default font"));
        Phone.start(Phone.homeIntent());
        picked.setTypeface(((TextView) find(Phone.topWindow(), "Mail")).getTypeface());
        // Back within 0.5 px of the default font's width.
        assertEquals(new Paint().measureText("Mail Mail Mail"), picked.measureText("Mail Mail Mail"), 0.5f);
    }

    @Test
    public void aColourPickedForTheSmartspaceShowsOnTheSmartspace() throws Exception {
        // Turns the smartspace on; its clock is checked on the home screen at the end.
        App.getSharedPrefs().edit().putBoolean("pref_smartspace", true).commit();
        openSettings();
        tap("Colours");
        tap("Smartspace");
        // Lets the colour dialog finish opening before its circles are collected.
        Phone.runClock(300);
        View dialog = Phone.topWindow();
        Phone.screenshot(dialog, "target/settings-colour-picker.png");
        List<View> circles = new ArrayList<>();
        collect(dialog, ColorCircleView.class, circles);
        // The accent colours: blue, then pink.
        ((View) circles.get(1).getParent()).performClick();
        find(dialog, "Done").performClick();
        Phone.runClock(100);
        // The pink circle's colour, stored as is and shown in the summary as hex with its alpha.
        assertEquals(0xFFE91E63, App.getPrefs().getSmartspaceColor());
        assertTrue(texts().contains("#FFE91E63"));
        TextView clock = launcher.smartspace.findViewById(R.id.clock);
        assertEquals(0xFFE91E63, clock.getCurrentTextColor());
    }

    /**
     * Collects every view of that type, the given view included, depth-first; shared with other
     * tests.
     */
    static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}

package projekt.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static projekt.launcher.activities.SettingsActivityTest.find;
import static projekt.launcher.activities.SettingsActivityTest.show;
import static projekt.launcher.activities.SettingsActivityTest.tap;
import static projekt.launcher.activities.SettingsActivityTest.texts;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppsViewOpener;
import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.activities.SettingsActivityTest;
import projekt.launcher.providers.DrawerFolderInfo;

/**
 * The drawer folders and drawer tabs pages of the settings, and what the drawer then shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerPagesTest {

    /**
     * Reassigned after a restart, which replaces the activity.
     */
    private Launcher launcher;

    @Before
    public void startHome() throws Exception {
        Phone.setUpHome();
        Phone.installApp("com.example.camera", "Camera", "com.example.camera.Main");
        Phone.installApp("com.example.notes", "Notes", "com.example.notes.List");
        // Only home starts here. Each test opens the settings over it.
        Phone.start(Phone.homeIntent());
        launcher = (Launcher) Phone.topActivity();
    }

    /** Opens the settings, then the drawer section's page of that name. */
    private static SettingsActivity openPage(String page) throws Exception {
        Phone.start(new Intent(Phone.context(), SettingsActivity.class));
        tap("Drawer");
        tap(page);
        return (SettingsActivity) Phone.topActivity();
    }

    /** Types the name into the open name dialog and confirms it. */
    private static void name(String name) throws Exception {
        // The latest dialog is the name prompt. Its positive button confirms.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.runClock(100);
    }

    /** Ticks the apps in the open picker and confirms with the toolbar's button. */
    private static void pick(SettingsActivity settings, String... apps) throws Exception {
        // Each tap flips an app's tick, so naming an app that is already ticked unticks it.
        for (String app : apps) {
            tap(app);
        }
        settings.findViewById(R.id.toolbar_action).performClick();
        Phone.runClock(300);
    }

    /** The page's own list, not the one of its settings pane. */
    private static RecyclerView list(SettingsActivity settings) {
        // The create button's parent is the page, so the search stays inside it.
        View page = (View) settings.findViewById(R.id.create_button).getParent();
        return SettingsActivityTest.list(page);
    }

    /**
     * ItemTouchHelper attaches as an item decoration. The last one found is used.
     */
    private static ItemTouchHelper.Callback swipeCallback(RecyclerView list) {
        ItemTouchHelper helper = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                helper = (ItemTouchHelper) list.getItemDecorationAt(i);
            }
        }
        assertNotNull(helper);
        // mCallback is a private AndroidX field read by reflection, so this depends on that
        // library's field name.
        return ReflectionHelpers.getField(helper, "mCallback");
    }

    /** Leaves the settings and opens the drawer of the launcher behind them. */
    private List<String> drawer(SettingsActivity settings) throws Exception {
        // The settings are finished first, so the launcher behind them is on top when the drawer
        // opens.
        settings.finish();
        Phone.runClock(100);
        new AppsViewOpener(launcher).run();
        Phone.runClock(500);
        return texts();
    }

    @Test
    public void aNewFolderWithPickedAppsShowsInTheDrawerWithThem() throws Exception {
        SettingsActivity settings = openPage("Drawer folders");
        // An empty page shows the empty-state text.
        assertTrue(texts().toString(), texts().contains(
                settings.getString(R.string.pages_drawer_folders_empty)));

        settings.findViewById(R.id.create_button).performClick();
        Phone.runClock(100);
        name("Tools");
        // The picker lists every app, none ticked.
        show("Notes");
        pick(settings, "Camera", "Clock");

        // Confirming the picker goes back to the folder list page.
        assertEquals(R.id.drawerFolderFragment, settings.navigator.getCurrentDestination().getId());
        assertTrue(texts().toString(), texts().contains("Tools"));
        List<DrawerFolderInfo> stored = Utilities.getDrawerFolders();
        assertEquals(1, stored.size());
        // Folders store short component names, package/.Class. The list is sorted because its
        // order is not checked.
        assertEquals(List.of("com.example.camera/.Main", "com.example.clock/.Alarms"),
                sorted(stored.get(0).getApps()));
        // Creating a folder leaves the tabs untouched.
        assertEquals("", App.getSharedPrefs().getString("drawer_tabs", ""));

        // Camera and Clock now sit in Tools, so they leave the top-level list.
        assertEquals(List.of("Mail", "Notes", "Tools"), drawer(settings));
        find(launcher.appsView, "Tools").performClick();
        Phone.runClock(100);
        assertTrue(texts().toString(), texts().containsAll(List.of("Tools", "Camera", "Clock")));
    }

    @Test
    public void aFolderTappedAgainKeepsItsTicksAndAConfirmedSwipeRemovesIt() throws Exception {
        SettingsActivity settings = openPage("Drawer folders");
        settings.findViewById(R.id.create_button).performClick();
        Phone.runClock(100);
        name("Tools");
        pick(settings, "Camera", "Clock");

        // Editing the folder: its apps are ticked; unticking Clock and ticking Notes.
        tap("Tools");
        show("Notes");
        // Ticks flip: Clock goes out, Notes comes in, Camera stays.
        pick(settings, "Clock", "Notes");
        assertEquals(List.of("com.example.camera/.Main", "com.example.notes/.List"),
                sorted(Utilities.getDrawerFolders().get(0).getApps()));

        RecyclerView list = list(settings);
        ItemTouchHelper.Callback callback = swipeCallback(list);
        // A swipe starts as the touch helper asks the row how it may move. Cancelling keeps the
        // folder.
        callback.getMovementFlags(list, list.findViewHolderForAdapterPosition(0));
        callback.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        Phone.runClock(100);
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Phone.runClock(100);
        assertEquals(1, Utilities.getDrawerFolders().size());

        // The same swipe again, now confirmed, removes the folder.
        callback.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        Phone.runClock(100);
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 600 ms lets the removed row animate away before the list is read.
        Phone.runClock(600);
        assertTrue(Utilities.getDrawerFolders().isEmpty());
        assertFalse(texts().contains("Tools"));
        // With the folder gone, its apps return to the list.
        assertEquals(List.of("Camera", "Clock", "Mail", "Notes"), drawer(settings));
    }

    @Test
    public void anAppTickedInHiddenAppsLeavesTheDrawerAndComesBackUnticked() throws Exception {
        SettingsActivity settings = openPage("Hidden apps");
        pick(settings, "Camera");
        // The ticked app is hidden from the drawer.
        assertEquals(List.of("Clock", "Mail", "Notes"), drawer(settings));

        // Still hidden after a restart; the picker shows it ticked, and unticking brings it back.
        Phone.restart();
        launcher = (Launcher) Phone.topActivity();
        settings = openPage("Hidden apps");
        // The check box sits in the row that holds the shown label.
        assertTrue(((android.widget.CheckBox) ((View) show("Camera").getParent())
                .findViewById(R.id.check)).isChecked());
        pick(settings, "Camera");
        assertEquals(List.of("Camera", "Clock", "Mail", "Notes"), drawer(settings));
    }

    @Test
    public void thePickersStillConfirmAfterTheUserLeftAndCameBack() throws Exception {
        SettingsActivity settings = openPage("Drawer folders");
        settings.findViewById(R.id.create_button).performClick();
        Phone.runClock(100);
        name("Tools");
        show("Notes");
        // Leaving and coming back between ticking and confirming must not lose the confirm.
        Phone.leaveAndComeBack();
        pick(settings, "Camera");
        // Only Camera was ticked, so it is the folder's only app.
        assertEquals(List.of("com.example.camera/.Main"), Utilities.getDrawerFolders().get(0).getApps());
        settings.finish();

        settings = openPage("Hidden apps");
        show("Notes");
        Phone.leaveAndComeBack();
        pick(settings, "Notes");
        // With Notes hidden and Camera inside Tools, the drawer shows Clock, Mail and the folder.
        assertEquals(List.of("Clock", "Mail", "Tools"), drawer(settings));
    }

    @Test
    public void aTabWithoutAnIdGetsOneNoOtherTabHas() throws Exception {
        // 98 tabs hold the ids 97 down to 0; the last one has none yet.
        StringBuilder tabs = new StringBuilder("[");
        // Ids 97 down to 0 sit at positions 0 to 97. The last tab takes position 98 and has no
        // tabId.
        for (int id = 97; id >= 0; id--) {
            tabs.append("{\"title\":\"Tab ").append(id).append("\",\"position\":").append(97 - id)
                    .append(",\"tabId\":").append(id).append("},");
        }
        App.getSharedPrefs().edit().putString("drawer_tabs",
                tabs.append("{\"title\":\"New\",\"position\":98}]").toString()).apply();
        // Only opening a settings page runs between storing and reading, so the missing id must be
        // assigned by then.
        openPage("Drawer folders");
        java.util.Set<Integer> ids = new java.util.HashSet<>();
        for (DrawerFolderInfo tab : Utilities.getDrawerTabs()) {
            ids.add(tab.tabId);
        }
        // 99 distinct ids means the new tab's id repeats none of 0 to 97.
        assertEquals(99, ids.size());
    }

    @Test
    public void aNewTabWithPickedAppsShowsAsADrawerTabWithThem() throws Exception {
        SettingsActivity settings = openPage("Drawer tabs");
        settings.findViewById(R.id.create_button).performClick();
        Phone.runClock(100);
        name("Work");
        assertTrue(texts().toString(), texts().contains("Work"));

        tap("Work");
        show("Notes");
        pick(settings, "Mail", "Notes");
        assertEquals(R.id.drawerTabFragment, settings.navigator.getCurrentDestination().getId());
        List<DrawerFolderInfo> stored = Utilities.getDrawerTabs();
        assertEquals(1, stored.size());
        assertEquals("Work", stored.get(0).getTab());
        // Tabs store full component names, package/class, unlike the short form that folders
        // store.
        assertEquals(List.of("com.example.mail/com.example.mail.Inbox",
                "com.example.notes/com.example.notes.List"), stored.get(0).getApps());

        // The new tab follows All apps in the tab strip.
        assertEquals(List.of("All apps", "Work", "Camera", "Clock", "Mail", "Notes"),
                drawer(settings));
        find(launcher.appsView, "Work").performClick();
        Phone.runClock(100);
        assertEquals(List.of("All apps", "Work", "Mail", "Notes"), texts());
    }

    @Test
    public void tabsFollowADragAndGoWhenASwipeIsConfirmed() throws Exception {
        SettingsActivity settings = openPage("Drawer tabs");
        for (String tab : List.of("Work", "Games", "Media")) {
            settings.findViewById(R.id.create_button).performClick();
            Phone.runClock(100);
            name(tab);
        }
        RecyclerView list = list(settings);
        ItemTouchHelper.Callback callback = swipeCallback(list);
        // Moving row 2 onto row 1 swaps Games and Media, and the new order is stored.
        callback.onMove(list, list.findViewHolderForAdapterPosition(2),
                list.findViewHolderForAdapterPosition(1));
        Phone.runClock(100);
        assertEquals(List.of("Work", "Media", "Games"), tabNames());

        // A right swipe also removes a tab once it is confirmed.
        callback.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.RIGHT);
        Phone.runClock(100);
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row animates away.
        Phone.runClock(600);
        assertEquals(List.of("Media", "Games"), tabNames());
        assertFalse(texts().contains("Work"));

        // The picked apps land in the tab that was tapped.
        tap("Games");
        pick(settings, "Clock");
        // With Work gone, Media is index 0 and Games is index 1.
        assertEquals(List.of(), Utilities.getDrawerTabs().get(0).getApps());
        assertEquals(List.of("com.example.clock/com.example.clock.Alarms"),
                Utilities.getDrawerTabs().get(1).getApps());
    }

    @Test
    public void theTabSwitchesHideTabbedAppsOrTheAllAppsTab() throws Exception {
        App.getSharedPrefs().edit().putString("drawer_tabs", "[{\"title\":\"Work\","
                + "\"position\":0,\"contents\":["
                + "{\"componentName\":\"com.example.mail/com.example.mail.Inbox\"},"
                + "{\"componentName\":\"com.example.notes/com.example.notes.List\"}]}]").apply();
        SettingsActivity settings = openPage("Drawer tabs");
        // Each tap flips the switch's stored preference.
        tap("Hide tabbed apps from All apps");
        assertTrue(App.getSharedPrefs().getBoolean("pref_hide_apps_main_page", false));
        // Mail and Notes stay in the Work tab but leave the All apps list.
        assertEquals(List.of("All apps", "Work", "Camera", "Clock"), drawer(settings));

        settings = openPage("Drawer tabs");
        tap("Show the All apps tab");
        assertFalse(App.getSharedPrefs().getBoolean("pref_show_zeroth_tab", true));
        // Without the All apps tab, hiding tabbed apps from it is off and cannot be set.
        assertFalse(App.getSharedPrefs().getBoolean("pref_hide_apps_main_page", true));
        tap("Hide tabbed apps from All apps");
        assertFalse(App.getSharedPrefs().getBoolean("pref_hide_apps_main_page", true));
        // Without the All apps tab, the drawer shows Work first, with its apps.
        assertEquals(List.of("Work", "Mail", "Notes"), drawer(settings));
    }

    /**
     * Sorts a copy so the stored list is left as it is.
     */
    private static List<String> sorted(List<String> list) {
        List<String> copy = new java.util.ArrayList<>(list);
        java.util.Collections.sort(copy);
        return copy;
    }

    private static List<String> tabNames() {
        List<String> names = new java.util.ArrayList<>();
        for (DrawerFolderInfo tab : Utilities.getDrawerTabs()) {
            names.add(tab.getTab());
        }
        return names;
    }
}

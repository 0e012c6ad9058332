package com.android.launcher3.allapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.android.launcher3.AppsViewOpener;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Set;

import projekt.launcher.App;
import projekt.launcher.Phone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllAppsContainerViewTest {

    /**
     * Runs before every test. The drawer lists below also expect Clock and Mail, which these two
     * installs do not add.
     */
    @Before
    public void installApps() {
        Phone.setUpHome();
        Phone.installApp("com.example.camera", "Camera", "com.example.camera.Main");
        Phone.installApp("com.example.notes", "Notes", "com.example.notes.List");
    }

    private static Launcher launcher() {
        return (Launcher) Phone.topActivity();
    }

    /** Starts the launcher and opens its drawer with the {@code all_apps} action's runnable. */
    private static Launcher openDrawer() throws Exception {
        // launcher() casts the top activity, so home has to be started before the opener is built
        // on it.
        Phone.start(Phone.homeIntent());
        new AppsViewOpener(launcher()).run();
        // The 500 ms lets the drawer finish opening before any state or layout is checked.
        Phone.runClock(500);
        return launcher();
    }

    private static TextView find(View root, String text) {
        TextView view = findOrNull(root, text);
        if (view == null) {
            throw new AssertionError(text + " is not shown");
        }
        return view;
    }

    /**
     * Depth-first in child order. Returns the first shown TextView whose whole text equals text,
     * or null. Hidden views never match.
     */
    private static TextView findOrNull(View root, String text) {
        if (root instanceof TextView && root.isShown()
                && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findOrNull(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theDrawerShowsEveryAppNotHiddenSortedInTheSetGrid() throws Exception {
        // Hidden apps are keyed by flattened component name, package/class. Both prefs are applied
        // before the drawer opens so it reads them.
        App.getSharedPrefs().edit()
                .putInt("pref_drawer_columns", 3)
                .putStringSet("all_apps_hide", Set.of("com.example.notes/com.example.notes.List"))
                .apply();
        Launcher launcher = openDrawer();

        assertSame(LauncherState.ALL_APPS, launcher.stateManager.currentState);
        assertEquals(View.VISIBLE, launcher.appsView.getVisibility());
        assertEquals(List.of("Camera", "Clock", "Mail"), Phone.texts(Phone.topWindow()));
        AllAppsRecyclerView list = launcher.appsView.getRecyclerView();
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Each grid row is expected to be one page of the device profile tall.
        assertEquals(launcher.getDeviceProfile().pageHeight, list.getChildAt(0).getHeight());
    }

    @Test
    public void tappingAnAppStartsItAndBackClosesTheDrawer() throws Exception {
        Launcher launcher = openDrawer();
        find(launcher.appsView, "Clock").performClick();
        // One 16 ms frame is enough for the click to start the app.
        Phone.runClock(16);
        assertEquals(new ComponentName("com.example.clock", "com.example.clock.Alarms"),
                Phone.otherAppsStarted.get(0).getComponent());

        launcher.onBackPressed();
        Phone.runClock(500);
        assertSame(LauncherState.NORMAL, launcher.stateManager.currentState);
        assertFalse(launcher.appsView.isShown());
        assertTrue(launcher.workspace.isShown());
        // Leaving the drawer must bring the dock back to full opacity.
        assertEquals(1f, launcher.hotseat.getAlpha(), 0f);
    }

    @Test
    public void theStoredDrawerTabsShowTheirApps() throws Exception {
        App.getSharedPrefs().edit().putString("drawer_tabs", "[{\"title\":\"Work\",\"position\":0,"
                + "\"contents\":[{\"componentName\":\"com.example.mail/com.example.mail.Inbox\"},"
                + "{\"componentName\":\"com.example.notes/com.example.notes.List\"}]}]").apply();
        Launcher launcher = openDrawer();
        // The All apps tab comes first and still lists every app, tabbed ones included.
        assertEquals(List.of("All apps", "Work", "Camera", "Clock", "Mail", "Notes"),
                Phone.texts(Phone.topWindow()));

        find(launcher.appsView, "Work").performClick();
        Phone.runClock(100);
        // The tab strip stays while the list narrows to the tab's apps.
        assertEquals(List.of("All apps", "Work", "Mail", "Notes"), Phone.texts(Phone.topWindow()));
    }

    @Test
    public void aStoredDrawerFolderHoldsItsAppsAndOpensOverTheDrawer() throws Exception {
        App.getSharedPrefs().edit().putString("drawer_folders", "[{\"title\":\"Tools\","
                + "\"position\":0,\"contents\":["
                + "{\"componentName\":\"com.example.clock/com.example.clock.Alarms\"},"
                + "{\"componentName\":\"com.example.camera/com.example.camera.Main\"}]}]").apply();
        Launcher launcher = openDrawer();
        // Apps in a drawer folder leave the list. The folder sorts among them by its title.
        assertEquals(List.of("Mail", "Notes", "Tools"), Phone.texts(Phone.topWindow()));

        find(launcher.appsView, "Tools").performClick();
        Phone.runClock(100);
        // The folder opens as its own window above the drawer.
        View folder = Phone.topWindow();
        assertTrue(Phone.texts(folder).containsAll(List.of("Tools", "Camera", "Clock")));
        find(folder, "Camera").performClick();
        Phone.runClock(100);
        assertEquals(new ComponentName("com.example.camera", "com.example.camera.Main"),
                Phone.otherAppsStarted.get(0).getComponent());
        // Starting an app from the folder closes it.
        assertFalse(folder.isShown());
    }
}

package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import projekt.launcher.Phone;
import projekt.launcher.utils.CustomAppFilter;

/**
 * Every test starts with the home activity running, so the model is loaded before the test body
 * runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherModelTest {

    private static final ComponentName MAIL = new ComponentName("com.example.mail", "com.example.mail.Inbox");

    @Before
    public void startLauncher() throws Exception {
        Phone.setUpHome();
        Phone.start(Phone.homeIntent());
    }

    private static LauncherModel model() {
        // Relies on the state created when startLauncher started the home activity.
        return LauncherAppState.getInstanceNoCreate().getModel();
    }

    /** The titles in the model, sorted: the list keeps the order LauncherApps reports. */
    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (AppShortcut app : model().allAppsList.allApps) {
            titles.add(app.title.toString());
        }
        Collections.sort(titles);
        return titles;
    }

    @Test
    public void theModelHoldsEverySampleAppWithItsIcon() {
        assertEquals(List.of("Clock", "Mail"), titles());
        // Every app's icon bitmap is as wide as the invariant profile's iconBitmapSize.
        int size = LauncherAppState.getInstanceNoCreate().getInvariantDeviceProfile().iconBitmapSize;
        for (AppShortcut app : model().allAppsList.allApps) {
            assertEquals(size, app.iconBitmap.getWidth());
        }
    }

    @Test
    public void aHiddenAppLeavesTheListAndStaysHidden() throws Exception {
        // Hiding is keyed by the flattened component string.
        CustomAppFilter.HiddenAppsHelper.setAppHidden(Phone.context(), MAIL.flattenToString(), true);
        Phone.runClock(16);
        assertEquals(List.of("Clock"), titles());

        // Mail stays hidden after a restart, so the setting is stored and not only held in the
        // model.
        Phone.restart();
        assertEquals(List.of("Clock"), titles());

        CustomAppFilter.HiddenAppsHelper.setAppHidden(Phone.context(), MAIL.flattenToString(), false);
        Phone.runClock(16);
        assertEquals(List.of("Clock", "Mail"), titles());
    }

    @Test
    public void installingAndRemovingAPackageUpdatesTheList() throws Exception {
        Phone.installApp("com.example.maps", "Maps", "com.example.maps.Map");
        Phone.runClock(16);
        assertEquals(List.of("Clock", "Mail", "Maps"), titles());

        Phone.uninstallApp("com.example.mail");
        Phone.runClock(16);
        assertEquals(List.of("Clock", "Maps"), titles());
        // Uninstalling also removes any workspace item that targets the package's component.
        for (ItemInfo item : model().workspaceItems) {
            assertFalse(MAIL.equals(item.getTargetComponent()));
        }
    }

    @Test
    public void myPackageReplacedClearsTheIconCache() throws Exception {
        IconCache cache = LauncherAppState.getInstanceNoCreate().getIconCache();
        // Two lookups that return the same entry show it is cached. The replaced-package intent
        // must drop that entry.
        IconCache.CacheEntry before = cache.getIconEntry(MAIL, new IconRequestInfo(null),
                Process.myUserHandle(), false, false);
        assertSame(before, cache.getIconEntry(MAIL, new IconRequestInfo(null),
                Process.myUserHandle(), false, false));

        Phone.start(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertNotSame(before, cache.getIconEntry(MAIL, new IconRequestInfo(null),
                Process.myUserHandle(), false, false));
    }

    @Test
    public void theFirstRunPlacesTheAppsAndLaterRunsLoadThemBack() throws Exception {
        // Copied, so the first run's items stay as they were for the comparison after the restart.
        List<ItemInfo> placed = new ArrayList<>(model().workspaceItems);
        assertEquals(2, placed.size());
        // The second item sits in column 1 of screen 0, next to the first.
        assertEquals(0, placed.get(1).screenId);
        assertEquals(1, placed.get(1).cellX);

        Phone.restart();
        List<ItemInfo> loaded = model().workspaceItems;
        assertEquals(2, loaded.size());
        // Items load back in the same order, with the same ids, components and columns.
        for (int i = 0; i < placed.size(); i++) {
            assertEquals(placed.get(i).id, loaded.get(i).id);
            assertEquals(placed.get(i).getTargetComponent(), loaded.get(i).getTargetComponent());
            assertEquals(placed.get(i).cellX, loaded.get(i).cellX);
            assertEquals(ItemInfo.CONTAINER_DESKTOP, loaded.get(i).container);
            // Every loaded item is cast to ShortcutInfo, so the desktop here holds only shortcuts.
            assertNotNull(((ShortcutInfo) loaded.get(i)).iconBitmap);
        }
    }

    @Test
    public void suspendingAPackageFlagsItsAppsUntilUnsuspended() throws Exception {
        model().enqueueModelUpdateTask(new PackageUpdatedTask(PackageUpdatedTask.OP_SUSPEND,
                Process.myUserHandle(), "com.example.mail"));
        Phone.runClock(16);
        // The same AppShortcut instance is read again after unsuspending, so the model must change
        // its flags in place.
        AppShortcut mail = model().allAppsList.findAppInfo(MAIL, Process.myUserHandle());
        assertTrue((mail.runtimeStatusFlags & PackageUpdatedTask.FLAG_DISABLED_SUSPENDED) != 0);
        // Only Mail is reported as modified.
        assertEquals(List.of(mail), model().allAppsList.modifiedApps);

        model().enqueueModelUpdateTask(new PackageUpdatedTask(PackageUpdatedTask.OP_UNSUSPEND,
                Process.myUserHandle(), "com.example.mail"));
        Phone.runClock(16);
        assertEquals(0, mail.runtimeStatusFlags);
    }

    @Test
    public void dashboardFiltersHideIconPackAppsUntilSwitchedOff() throws Exception {
        Phone.installApp("com.example.icons", "Icons", "com.example.icons.Pack");
        // This intent filter marks the package as an icon pack. It is added after the install, so
        // the model picks it up on the next update.
        shadowOf(Phone.context().getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.example.icons", "com.example.icons.Pack"),
                new IntentFilter("org.adw.launcher.THEMES"));
        Phone.runClock(16);
        assertEquals(List.of("Clock", "Icons", "Mail"), titles());

        // "all_dashboards" hides such apps, and "no_dashboards" brings them back.
        Utilities.updateDashboardFilters(Phone.context(), "all_dashboards");
        Phone.runClock(16);
        assertEquals(List.of("Clock", "Mail"), titles());

        Utilities.updateDashboardFilters(Phone.context(), "no_dashboards");
        Phone.runClock(16);
        assertEquals(List.of("Clock", "Icons", "Mail"), titles());
    }

    @Test
    public void theFilterHidesHiddenAppsDashboardsAndTheLauncherItself() {
        CustomAppFilter filter = new CustomAppFilter(Phone.context());
        assertTrue(filter.accepts(MAIL));
        // The filter rejects the launcher's own activity.
        assertFalse(filter.accepts(new ComponentName(Phone.context(), projekt.launcher.ProjektLauncher.class)));
        CustomAppFilter.setHiddenOnDashboards(Phone.context(), MAIL.flattenToString(), true);
        assertFalse(filter.accepts(MAIL));
        CustomAppFilter.setHiddenOnDashboards(Phone.context(), MAIL.flattenToString(), false);
        assertTrue(filter.accepts(MAIL));
    }
}

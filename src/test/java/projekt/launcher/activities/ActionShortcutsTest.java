package projekt.launcher.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;

import com.android.launcher3.ActionUtils;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import projekt.launcher.App;
import projekt.launcher.Phone;
import projekt.launcher.receivers.ScreenLockAdminReceiver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActionShortcutsTest {

    @Before
    public void installApps() {
        // Clearing the first-start flag skips the intro, so the shortcut intents below reach the
        // launcher instead of the intro screen.
        App.getSharedPrefs().edit().putBoolean("pref_first_start", false).apply();
        Phone.installApp("com.example.mail", "Mail", "com.example.mail.Inbox");
    }

    /**
     * Builds the intent a home-screen shortcut fires: "action" names what to do, and "package"
     * names the app to start; the tests pass null where no app is started.
     */
    private static Intent shortcut(String action, String launchPackage) {
        return new Intent("projekt.launcher.action.START_ACTION").setPackage("projekt.launcher")
                .putExtra("action", action).putExtra("package", launchPackage);
    }

    @Test
    public void theDrawerShortcutOpensTheDrawerOfTheRunningLauncher() throws Exception {
        Phone.start(Phone.homeIntent());
        Launcher launcher = (Launcher) Phone.topActivity();
        Phone.start(shortcut("all_apps", null));
        // Gives the drawer transition time to finish before its state is checked.
        Phone.runClock(500);
        // The shortcut reuses the launcher already running rather than stacking a second one.
        assertSame(launcher, Phone.topActivity());
        assertTrue(launcher.isInState(LauncherState.ALL_APPS));
    }

    @Test
    public void theHideShortcutLeavesOnlyTheWallpaperUntilAskedAgain() throws Exception {
        Phone.start(shortcut("hide_content", null));
        Launcher launcher = (Launcher) Phone.topActivity();
        assertFalse(launcher.workspace.isShown());
        assertFalse(launcher.hotseat.isShown());
        assertTrue(Phone.texts(Phone.topWindow()).isEmpty());

        // A second hide request shows the content again, and the call must report that it handled
        // the action.
        assertTrue(ActionUtils.launchAction(launcher, "hide_content", "", false, null, false));
        assertTrue(launcher.workspace.isShown());
        assertTrue(Phone.texts(Phone.topWindow()).contains("Mail"));
    }

    @Test
    public void anAppShortcutStartsTheApp() throws Exception {
        Phone.start(shortcut("custom_app", "com.example.mail"));
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.Inbox"),
                Phone.otherAppsStarted.get(0).getComponent());
        // Once the app is handed off, the shortcut screen finishes and nothing of ours stays on
        // top.
        assertNull(Phone.topActivity());
    }

    @Test
    public void anUnknownOrMissingActionIsToldAndFinishes() throws Exception {
        Phone.start(shortcut("fly_to_the_moon", null));
        assertEquals("App isn't installed.", ShadowToast.getTextOfLatestToast());
        assertNull(Phone.topActivity());

        ShadowToast.reset();
        // An intent with no action extra at all must fail the same way as an unknown action.
        Phone.start(new Intent("projekt.launcher.action.START_ACTION")
                .setPackage("projekt.launcher"));
        assertEquals("App isn't installed.", ShadowToast.getTextOfLatestToast());
        assertNull(Phone.topActivity());
    }

    @Test
    public void theLockShortcutAsksForTheDeviceAdminThenLocks() throws Exception {
        Phone.start(shortcut("lock_screen", null));
        Intent request = Phone.otherAppsStarted.get(0);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        ComponentName admin = new ComponentName(Phone.context(), ScreenLockAdminReceiver.class);
        assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        KeyguardManager keyguard = Phone.context().getSystemService(KeyguardManager.class);
        // Without an active admin, the first press only asks for one and leaves the screen
        // unlocked.
        assertFalse(keyguard.isKeyguardLocked());

        // With the receiver marked as an active admin, the next press locks at once.
        shadowOf(Phone.context().getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        Phone.start(shortcut("lock_screen", null));
        assertTrue(keyguard.isKeyguardLocked());
    }

    @Test
    public void theRootLockNeedsARootShell() throws Exception {
        App.getSharedPrefs().edit().putString("pref_lock_screen_mode", "screen_lock_rooted").apply();
        Phone.start(shortcut("lock_screen", null));
        // Gives the rooted lock attempt time to fail before the toast is read.
        Phone.runClock(100);
        // This host has no "su": the screen cannot be locked, and the user is told.
        assertEquals("The screen could not be locked.", ShadowToast.getTextOfLatestToast());
    }
}

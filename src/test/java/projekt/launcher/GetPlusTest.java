package projekt.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.android.launcher3.Utilities;
import com.android.launcher3.VersionConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.activities.SettingsActivityTest;
import projekt.launcher.fragments.layout.widgets.Qsb;

/**
 * The Plus flow from a Plus-only setting: the offer, the store page, the in-app purchase that this
 * phone (which has no Play Store) cannot make, the purchase-problem dialog and the offline case.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GetPlusTest {

    /**
     * The toast shown when billing is unavailable. The tests compare it exactly, so it must match
     * the shown text word for word.
     */
    private static final String BILLING_UNAVAILABLE = "The purchase could not be made (error 3)";

    @Before
    public void startHome() throws Exception {
        // Past the intro, so HOME shows the launcher and not the first-start screens.
        App.getSharedPrefs().edit().putBoolean("pref_first_start", false).apply();
        Phone.start(Phone.homeIntent());
    }

    /**
     * Opens the widget settings and taps "Rounded search bar", locked the way its licence gate
     * locks it when the licensed version is not this one (the first commit's gate compares the
     * value with itself, so on its own it never locks).
     */
    private static AlertDialog tapLockedSetting() throws Exception {
        SettingsActivity settings = SettingsActivityTest.openSettings();
        SettingsActivityTest.tap("Widgets");
        // The widget page sits two fragment managers deep: the primary navigation fragment, its
        // first child, then the fragment with id widget_page.
        Qsb page = (Qsb) settings.getSupportFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentById(R.id.widget_page);
        // Tinting with false locks the preference, so the next tap offers Plus instead of
        // switching it on.
        Utilities.tintPreference(settings, page.findPreference("qsb_new_style"), false);
        return tapAgain();
    }

    private static AlertDialog tapAgain() throws Exception {
        // Cleared first, so a tap that shows no dialog gives null here rather than an earlier
        // tap's dialog.
        ShadowDialog.reset();
        SettingsActivityTest.tap("Rounded search bar");
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) throws Exception {
        dialog.getButton(button).performClick();
        // 100 ms of clock lets the click's work run, whether that is a toast, a dialog or an
        // intent to another app.
        Phone.runClock(100);
    }

    private static void assertStillLocked() {
        assertFalse(App.getSharedPrefs().getBoolean("qsb_new_style", false));
        // Both hold while the app is unlicensed: the setting was never switched on, and the stored
        // app config differs from this build's version code.
        assertNotEquals(Integer.parseInt(VersionConfig.versionCode), Utilities.getAppIntConfig());
    }

    @Test
    public void aPlusSettingOffersPlusAndItsKeyAppInTheStore() throws Exception {
        // Nothing in a normal start licenses the app.
        assertEquals(0, Utilities.getAppIntConfig());
        AlertDialog offer = tapLockedSetting();
        assertTrue(offer.isShowing());
        List<String> texts = Phone.texts(Phone.topWindow());
        assertTrue(texts.toString(), texts.containsAll(List.of("Get Plus", "Play Store", "Buy in app")));
        Phone.screenshot(Phone.topWindow(), "target/get-plus.png");
        assertStillLocked();

        press(offer, DialogInterface.BUTTON_POSITIVE);
        // The last intent recorded for another app is the one the positive button sent.
        Intent store = Phone.otherAppsStarted.get(Phone.otherAppsStarted.size() - 1);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + stubs.AppPackages.PACKAGE_NAME), store.getData());
    }

    @Test
    public void buyingWithoutAStoreToldAndTheSettingStaysLocked() throws Exception {
        press(tapLockedSetting(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(BILLING_UNAVAILABLE, ShadowToast.getTextOfLatestToast());
        assertStillLocked();
        // Still Plus only: the next tap offers Plus again.
        assertTrue(tapAgain().isShowing());
        assertStillLocked();
    }

    @Test
    public void afterTwoFailedPurchasesTheProblemDialogStillLetsTheUserTry() throws Exception {
        press(tapLockedSetting(), DialogInterface.BUTTON_NEGATIVE);
        press(tapAgain(), DialogInterface.BUTTON_NEGATIVE);
        // Each of the first two failed attempts shows a toast.
        assertEquals(2, ShadowToast.shownToastCount());

        // The third attempt shows the purchase-problem dialog instead and adds no toast.
        press(tapAgain(), DialogInterface.BUTTON_NEGATIVE);
        AlertDialog problem = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(problem.isShowing());
        assertTrue(Phone.texts(Phone.topWindow()).containsAll(List.of("Purchase problem", "Continue")));
        assertEquals(2, ShadowToast.shownToastCount());

        // "Continue" tries the purchase again, which fails with the same toast.
        press(problem, DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(BILLING_UNAVAILABLE, ShadowToast.getTextOfLatestToast());
        assertStillLocked();
    }

    @Test
    public void offlineThePurchaseAsksForAConnection() throws Exception {
        ConnectivityManager connectivity = Phone.context().getSystemService(ConnectivityManager.class);
        // With no active network the purchase stops at the connection check, so only the offline
        // toast shows.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        press(tapLockedSetting(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("No internet connection. Connect and try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertStillLocked();
    }

    @Test
    public void theVerifiedPurchaseDialogShowsOverTheLauncher() throws Exception {
        ProjektLauncher launcher = (ProjektLauncher) Phone.topActivity();
        // Shown directly, with no purchase made.
        new PurchaseVerifiedDialog(launcher).invoke();
        Phone.runClock(100);
        assertTrue(Phone.texts(Phone.topWindow()).containsAll(
                List.of("Purchase verified", "OK", "Later")));
    }
}

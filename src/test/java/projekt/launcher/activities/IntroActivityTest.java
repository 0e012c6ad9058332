package projekt.launcher.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import projekt.launcher.App;
import projekt.launcher.Phone;
import projekt.launcher.ProjektLauncher;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void firstStartShowsTheIntroUntilItClearsTheFlag() throws Exception {
        // The flag is never cleared in this test, so this counts as the first start.
        Phone.start(Phone.homeIntent());
        assertTrue(Phone.topActivity() instanceof IntroActivity);

        // The animation has ended: the welcome screen shows, the flag is not yet cleared.
        Phone.runClock(2500);
        assertEquals("Welcome to Launcher", Phone.texts(Phone.topWindow()).get(0));
        assertTrue(App.getSharedPrefs().getBoolean("pref_first_start", true));

        // The flag clears only after the welcome screen, 4.5 s in all, and then the launcher takes
        // over.
        Phone.runClock(2000);
        assertFalse(App.getSharedPrefs().getBoolean("pref_first_start", true));
        assertTrue(Phone.topActivity() instanceof ProjektLauncher);
    }

    @Test
    public void laterStartsSkipTheIntro() throws Exception {
        // With the flag cleared beforehand, the home intent goes straight to the launcher.
        App.getSharedPrefs().edit().putBoolean("pref_first_start", false).apply();
        Phone.start(Phone.homeIntent());
        assertTrue(Phone.topActivity() instanceof ProjektLauncher);
    }
}

package projekt.launcher.views.smartspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.android.launcher3.FontManager;
import com.android.launcher3.Launcher;
import com.android.launcher3.SmartspaceShortcut;
import com.android.launcher3.popup.PopupContainerWithArrow;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

import projekt.launcher.App;
import projekt.launcher.Phone;
import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;

/**
 * The smartspace on the first home page: clock and date, ticking, and its long-press popup.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmartspaceViewTest {

    @Before
    public void setUp() {
        // `commit` so the values are written before the launcher starts and reads them.
        App.getSharedPrefs().edit()
                .putBoolean("pref_first_start", false)
                .putBoolean("pref_smartspace", true)
                .commit();
    }

    private static Launcher launcher() {
        return (Launcher) Phone.topActivity();
    }

    private static SmartspaceView smartspace() {
        return launcher().findViewById(R.id.search_container_workspace);
    }

    @Test
    public void theFirstPageShowsTheTimeAndDateAndTheClockTicks() throws Exception {
        Phone.start(Phone.homeIntent());
        SmartspaceView smartspace = smartspace();
        assertEquals(View.VISIBLE, smartspace.getVisibility());
        String shown = ((IcuDateTextView) smartspace.findViewById(R.id.clock)).getText().toString();
        List<String> texts = Phone.texts(Phone.topWindow());
        System.out.println("texts: " + texts);
        // The clock's text is among what the window really draws, not only set on the view.
        assertTrue(texts.contains(shown));
        // In the bundled smartspace font
        assertSame(FontManager.smartspaceTypeface,
                ((IcuDateTextView) smartspace.findViewById(R.id.clock)).getTypeface());
        // Written under target for a look by eye; nothing asserts on it.
        Phone.screenshot(Phone.topWindow(), "target/smartspace.png");

        // A minute on. The wall clock the app reads is the machine's own: wait for its next
        // minute, then let the phone's clock run for the tick that is due then.
        long now = System.currentTimeMillis();
        // Sleeps to just past the next real minute. For example, at 42,000 ms into a minute it
        // sleeps 60,000 − 42,000 + 100 = 18,100 ms, so this test can take up to a minute.
        Thread.sleep(60_000L - now % 60_000L + 100L);
        // Runs the tick the clock scheduled on the main looper for the coming minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Phone.runClock(16);
        String later = ((IcuDateTextView) smartspace.findViewById(R.id.clock)).getText().toString();
        System.out.println(shown + " -> " + later);
        // The minute has turned, so the clock's text must differ.
        assertNotEquals(shown, later);
        assertTrue(Phone.texts(Phone.topWindow()).contains(later));
    }

    @Test
    public void theSmartspaceIsHiddenWhenOff() throws Exception {
        App.getSharedPrefs().edit().putBoolean("pref_smartspace", false).commit();
        Phone.start(Phone.homeIntent());
        // Off means GONE, so the view takes no space on the page.
        assertEquals(View.GONE, smartspace().getVisibility());
    }

    @Test
    public void aLongPressOpensThePopupWhoseEntryOpensTheSmartspaceSettings() throws Exception {
        Phone.start(Phone.homeIntent());
        // No popup is open before the long press.
        assertNull(PopupContainerWithArrow.getOpenPopup(launcher()));
        smartspace().findViewById(R.id.clock).performLongClick();
        Phone.runClock(16);
        PopupContainerWithArrow<?> popup = PopupContainerWithArrow.getOpenPopup(launcher());
        assertNotNull(popup);
        assertTrue(Phone.texts(Phone.topWindow()).contains(
                launcher().getString(R.string.smartspace_settings)));
        Phone.screenshot(Phone.topWindow(), "target/smartspace-popup.png");

        // A second long press while it is open does not open another one
        assertFalse(smartspace().onLongClick(smartspace()));

        View entry = findText(popup, launcher().getString(R.string.smartspace_settings));
        // Kept because the click below puts the settings on top.
        Launcher home = launcher();
        entry.performClick();
        Phone.runClock(16);
        // The entry closes the popup on the launcher it came from.
        assertNull(PopupContainerWithArrow.getOpenPopup(home));
        // The settings open on the widgets page, at its smartspace tab.
        SettingsActivity settings = (SettingsActivity) Phone.topActivity();
        assertEquals(R.id.widgetFragment, settings.navigator.getCurrentDestination().getId());
        // Index 1 is the smartspace tab.
        assertEquals(1, ((TabLayout) settings.findViewById(R.id.widget_tabs))
                .getSelectedTabPosition());
    }

    /**
     * Depth-first; returns the first view whose text equals `text` exactly, or null when none
     * does.
     */
    private static View findText(View view, String text) {
        if (view instanceof android.widget.TextView
                && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

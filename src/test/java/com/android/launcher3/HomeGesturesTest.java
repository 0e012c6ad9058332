package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.android.launcher3.dragndrop.DragLayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import projekt.launcher.App;
import projekt.launcher.Phone;
import projekt.launcher.R;

/**
 * Each test begins from Phone.setUpHome. Tests that change shared preferences do so before
 * Phone.start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeGesturesTest {

    @Before
    public void installApps() {
        Phone.setUpHome();
    }

    private static Launcher launcher() {
        return (Launcher) Phone.topActivity();
    }

    private static DragLayer home() {
        return launcher().dragLayer;
    }

    private static float scrimProgress() {
        return ((BaseScrimView) launcher().findViewById(R.id.scrim_view)).progress;
    }

    /**
     * Event time shared by touch and the gesture helpers. Set it before the first touch of a
     * gesture and advance it between events.
     */
    private static long sTime;

    /**
     * Stamps the event with sTime as both its down and event time. The event is recycled once it
     * has been dispatched.
     */
    private static void touch(int action, float x, float y) {
        MotionEvent ev = MotionEvent.obtain(sTime, sTime, action, x, y, 0);
        home().dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** A one-finger swipe at {@code x} from {@code fromY} to {@code toY} taking {@code millis}. */
    private static void swipe(float x, float fromY, float toY, long millis, boolean lift) {
        sTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, fromY);
        // Ten moves, each millis / 10 apart. This is integer division, so 50 ms gives 5 ms steps
        // and 105 ms gives 10 ms steps (100 ms in all). The tenth move lands exactly on toY.
        for (int i = 1; i <= 10; i++) {
            sTime += millis / 10;
            touch(MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10);
        }
        // With lift false the finger stays down, so the caller can check the state mid-gesture and
        // send ACTION_UP itself.
        if (lift) {
            touch(MotionEvent.ACTION_UP, x, toY);
        }
    }

    /** A two-finger swipe down of {@code distance} in 100 ms. */
    private static void twoFingerSwipeDown(float x, float y, float distance) {
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        // Pointer 1 sits 100 px to the right of pointer 0, at the same height.
        for (int p = 0; p < 2; p++) {
            props[p] = new MotionEvent.PointerProperties();
            props[p].id = p;
            coords[p] = new MotionEvent.PointerCoords();
            coords[p].x = x + p * 100;
            coords[p].y = y;
        }
        dispatch(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
        // The second finger goes down as pointer index 1, and the pointer count rises to 2.
        dispatch(MotionEvent.obtain(down, down, MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
        long time = down;
        // Ten moves 10 ms apart, 100 ms in all. Both fingers move down together by distance / 10
        // each step.
        for (int i = 1; i <= 10; i++) {
            time += 10;
            for (int p = 0; p < 2; p++) {
                coords[p].y = y + distance * i / 10;
            }
            dispatch(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, 2, props, coords,
                    0, 0, 1, 1, 0, 0, 0, 0));
        }
        // Pointer index 1 lifts first. Then the last finger lifts with ACTION_UP and a count of 1,
        // closing the two-finger sequence.
        dispatch(MotionEvent.obtain(down, time, MotionEvent.ACTION_POINTER_UP
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
        dispatch(MotionEvent.obtain(down, time, MotionEvent.ACTION_UP, 1, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void dispatch(MotionEvent ev) {
        home().dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** A point of the dock where no icon is. */
    private static float emptyDockX(float y) {
        // Scans right to left in 4 px steps from the last column, and x = 0 is never tried. The
        // event has time 0 because it is only used for the hit test, never dispatched.
        for (int x = home().getWidth() - 1; x > 0; x -= 4) {
            MotionEvent ev = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
            boolean overItem = home().isEventOverAnyItem(ev);
            ev.recycle();
            if (!overItem) {
                return x;
            }
        }
        throw new AssertionError("the dock has no empty place");
    }

    private static boolean started(String packageName) {
        for (Intent intent : Phone.otherAppsStarted) {
            // Intents with no component, such as implicit views, never count as a start of the
            // package.
            if (intent.getComponent() != null
                    && intent.getComponent().getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aSwipeUpOnThePagesOpensTheDrawerAndASwipeDownClosesIt() throws Exception {
        Phone.start(Phone.homeIntent());
        float x = home().getWidth() / 2f;
        float h = home().getHeight();

        // Fast enough for the swipe-up action, which is the drawer unless set otherwise.
        swipe(x, h * 0.6f, h * 0.1f, 50, true);
        Phone.runClock(500);
        assertTrue(launcher().isInState(LauncherState.ALL_APPS));
        // The scrim progress is 0 with the drawer open and 1 on the pages.
        assertEquals(0f, scrimProgress(), 0.001f);

        // A slower downward swipe from 0.2 to 0.7 of the height closes the drawer.
        swipe(x, h * 0.2f, h * 0.7f, 100, true);
        Phone.runClock(1000);
        assertTrue(launcher().isInState(LauncherState.NORMAL));
        assertEquals(1f, scrimProgress(), 0.001f);
    }

    @Test
    public void theDrawerFollowsAFingerFromTheDockAndFallsBackWhenLetGoEarly() throws Exception {
        Phone.start(Phone.homeIntent());
        float h = home().getHeight();
        // y is the middle of the dock: the height minus half the hotseat size.
        float y = h - launcher().getDeviceProfile().hotseatSize / 2f;
        float x = emptyDockX(y);

        // A slow drag a fifth of the way up: the drawer is on its way, the state not yet changed.
        swipe(x, y, y - h / 5, 1000, false);
        assertTrue(launcher().isInState(LauncherState.NORMAL));
        // swipeBounds.progress is 1 when the drawer is closed and 0 when it is open. A fifth of
        // the height up leaves it between 0.7 and 0.9.
        float progress = launcher().swipeBounds.progress;
        assertTrue("drawer at " + progress, progress > 0.7f && progress < 0.9f);
        // Letting go short of half way makes the drawer fall back to closed.
        touch(MotionEvent.ACTION_UP, x, y - h / 5);
        Phone.runClock(1000);
        assertTrue(launcher().isInState(LauncherState.NORMAL));
        assertEquals(1f, launcher().swipeBounds.progress, 0.001f);

        // Past half way, it opens.
        swipe(x, y, y - h * 0.7f, 1000, true);
        Phone.runClock(1000);
        assertTrue(launcher().isInState(LauncherState.ALL_APPS));
        assertEquals(0f, launcher().swipeBounds.progress, 0.001f);
    }

    @Test
    public void aDoubleTapRunsItsAction() throws Exception {
        App.getSharedPrefs().edit().putString("pref_double_tap_package", "com.example.mail").apply();
        Phone.start(Phone.homeIntent());
        float x = home().getWidth() / 2f;
        float y = home().getHeight() / 2f;
        // Two 50 ms taps with a 100 ms gap between them, 200 ms in all.
        sTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y);
        sTime += 50;
        touch(MotionEvent.ACTION_UP, x, y);
        sTime += 100;
        touch(MotionEvent.ACTION_DOWN, x, y);
        sTime += 50;
        touch(MotionEvent.ACTION_UP, x, y);
        Phone.runClock(100);
        assertTrue(started("com.example.mail"));
    }

    @Test
    public void aTwoFingerSwipeDownRunsTheTwoFingerAction() throws Exception {
        App.getSharedPrefs().edit()
                .putString("pref_two_finger_swipe_down_package", "com.example.clock").apply();
        Phone.start(Phone.homeIntent());
        // Starts at a quarter of the width and 30% down, and moves 400 px.
        twoFingerSwipeDown(home().getWidth() / 4f, home().getHeight() * 0.3f, 400);
        Phone.runClock(100);
        assertTrue(started("com.example.clock"));
        // The two-finger swipe must not also change the launcher state.
        assertTrue(launcher().isInState(LauncherState.NORMAL));
    }

    @Test
    public void aSwipeUpSetToNothingDoesNothing() throws Exception {
        // An empty swipe-up action with no package set leaves the pages as they are and starts
        // nothing.
        App.getSharedPrefs().edit().putString("pref_swipe_up_action", "").apply();
        Phone.start(Phone.homeIntent());
        float h = home().getHeight();
        swipe(home().getWidth() / 2f, h * 0.6f, h * 0.1f, 50, true);
        Phone.runClock(500);
        assertTrue(launcher().isInState(LauncherState.NORMAL));
        assertTrue(Phone.otherAppsStarted.isEmpty());
    }

    @Test
    public void anAppSetForTheSwipeUpOpensOncePerSwipe() throws Exception {
        App.getSharedPrefs().edit().putString("pref_swipe_up_action", "")
                .putString("pref_swipe_up_package", "com.example.clock").apply();
        Phone.start(Phone.homeIntent());
        float h = home().getHeight();
        swipe(home().getWidth() / 2f, h * 0.6f, h * 0.1f, 50, true);
        Phone.runClock(100);
        // Exactly one start is expected, although the swipe sends ten moves.
        assertEquals(1, Phone.otherAppsStarted.size());
        assertTrue(started("com.example.clock"));
        assertTrue(launcher().isInState(LauncherState.NORMAL));
    }
}

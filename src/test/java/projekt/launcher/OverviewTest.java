package projekt.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.os.UserHandle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.RecentTasksProvider;
import com.android.quickstep.views.LauncherRecentsView;
import com.android.quickstep.views.TaskMenuView;
import com.android.quickstep.views.TaskView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverviewTest {

    @Before
    public void phoneWithRecentTasks() {
        App.getSharedPrefs().edit().putBoolean("pref_first_start", false).apply();
        Phone.installApp("com.example.mail", "Mail", "com.example.mail.Inbox");
        Phone.installApp("com.example.maps", "Maps", "com.example.maps.Main");
        Phone.installApp("com.example.notes", "Notes", "com.example.notes.List");
        // The phone's recent tasks, Maps the most recent.
        List<ActivityManager.RecentTaskInfo> tasks = new ArrayList<>();
        // The card order Maps, Notes, Mail asserted below follows lastActiveTime (3000, 2000,
        // 1000), not the order of this list.
        tasks.add(task(11, "com.example.mail/.Inbox", 1000));
        tasks.add(task(12, "com.example.maps/.Main", 3000));
        tasks.add(task(13, "com.example.notes/.List", 2000));
        shadowOf(Phone.context().getSystemService(ActivityManager.class)).setRecentTasks(tasks);
    }

    private static ActivityManager.RecentTaskInfo task(int id, String component, long lastActive) {
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.persistentId = id;
        task.taskId = id;
        // The same user the recent-tasks query below asks for.
        task.userId = UserHandle.myUserId();
        task.realActivity = ComponentName.unflattenFromString(component);
        task.baseIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(task.realActivity);
        task.lastActiveTime = lastActive;
        return task;
    }

    /** Opens the overview as the "show overview" shortcut does. */
    private static Launcher showOverview() throws Exception {
        Phone.start(new Intent("projekt.launcher.action.START_ACTION").setPackage("projekt.launcher")
                .putExtra("action", "show_overview"));
        Phone.runClock(500);
        return (Launcher) Phone.topActivity();
    }

    private static LauncherRecentsView panel(Launcher launcher) {
        return (LauncherRecentsView) launcher.getOverviewPanel();
    }

    private static List<String> titles(Launcher launcher) {
        List<String> titles = new ArrayList<>();
        for (TaskView card : panel(launcher).getTaskViews()) {
            titles.add(card.getTask().title);
        }
        return titles;
    }

    /** A finger on the screen: down at the card's middle, moved by dy, then lifted. */
    private static void touch(View card, float dy, long holdMillis) throws Exception {
        View root = Phone.topWindow();
        int[] at = new int[2];
        card.getLocationInWindow(at);
        float x = at[0] + card.getWidth() / 2f;
        float y = at[1] + card.getHeight() / 2f;
        // Every event shares this down time, which ties them into one gesture.
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding before any move is what makes a long press; the long-press test holds 1000 ms.
        if (holdMillis > 0) {
            Phone.runClock(holdMillis);
        }
        // A dy of 0 sends no moves, which makes a tap. Otherwise there are ten even steps: a dy of
        // -300 moves by -30, -60 … -300. The clock does not advance between moves.
        for (int step = 1; step <= 10 && dy != 0; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_MOVE, x, y + dy * step / 10f, 0));
        }
        // Lifted at the full offset.
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x, y + dy, 0));
        // 500 ms lets the release animation and any task start finish.
        Phone.runClock(500);
    }

    @Test
    public void theShowOverviewShortcutShowsACardPerRecentTask() throws Exception {
        Launcher launcher = showOverview();
        assertTrue(launcher.isInState(LauncherState.OVERVIEW));
        assertTrue(panel(launcher).isShown());
        // Most recent first.
        assertEquals(List.of("Maps", "Notes", "Mail"), titles(launcher));
        assertTrue(Phone.texts(Phone.topWindow()).containsAll(List.of("Maps", "Notes", "Mail")));
        assertNotNull(panel(launcher).getTaskViews().get(0).getIconView().getDrawable());
        // The default-page button belongs to the overview.
        assertTrue(launcher.findViewById(R.id.default_page_button).isShown());
        // The home pages and the dock make way for the cards.
        assertEquals(0f, launcher.workspace.getAlpha(), 0f);
        assertEquals(0f, launcher.hotseat.getAlpha(), 0f);

        launcher.onBackPressed();
        Phone.runClock(500);
        assertTrue(launcher.isInState(LauncherState.NORMAL));
        assertFalse(panel(launcher).isShown());
        assertFalse(launcher.findViewById(R.id.default_page_button).isShown());
        assertEquals(1f, launcher.workspace.getAlpha(), 0f);
        assertEquals(1f, launcher.hotseat.getAlpha(), 0f);
    }

    @Test
    public void aTapOnACardStartsItsTask() throws Exception {
        Launcher launcher = showOverview();
        // The first card is Maps, the most recent task.
        touch(panel(launcher).getTaskViews().get(0), 0, 0);
        Intent started = Phone.otherAppsStarted.get(Phone.otherAppsStarted.size() - 1);
        assertEquals(new ComponentName("com.example.maps", "com.example.maps.Main"),
                started.getComponent());
        assertTrue(launcher.isInState(LauncherState.NORMAL));
    }

    @Test
    public void aSwipeUpRemovesTheTask() throws Exception {
        Launcher launcher = showOverview();
        TaskView maps = panel(launcher).getTaskViews().get(0);
        // Moves up by 60% of the card's height, far enough to dismiss it.
        touch(maps, -maps.getHeight() * 0.6f, 0);
        assertEquals(List.of("Notes", "Mail"), titles(launcher));
        List<Integer> left = new ArrayList<>();
        for (ActivityManager.RecentTaskInfo t : RecentTasksProvider.INSTANCE.getRecentTasks(10,
                UserHandle.myUserId())) {
            left.add(t.persistentId);
        }
        assertEquals(List.of(13, 11), left);
        // Dismissing a card starts nothing.
        assertTrue(Phone.otherAppsStarted.isEmpty());

        // A short swipe puts the card back.
        TaskView notes = panel(launcher).getTaskViews().get(0);
        // 10% is short of dismissing, so the card returns to no offset.
        touch(notes, -notes.getHeight() * 0.1f, 0);
        assertEquals(List.of("Notes", "Mail"), titles(launcher));
        assertEquals(0f, notes.getTranslationY(), 0f);
    }

    @Test
    public void aLongPressOpensTheTaskMenu() throws Exception {
        Launcher launcher = showOverview();
        // Held 1000 ms with no movement.
        touch(panel(launcher).getTaskViews().get(0), 0, 1000);
        assertNotNull(TaskMenuView.getOpen(launcher));
        assertTrue(Phone.texts(Phone.topWindow()).contains("App info"));
        assertTrue(Phone.otherAppsStarted.isEmpty());
    }

    /** A swipe up from the bottom of the screen, handed on from the navigation bar. */
    private static void swipeUpFromNavBar(float fraction) throws Exception {
        View root = Phone.topWindow();
        float x = root.getWidth() / 2f;
        // Starts two pixels above the window's bottom edge.
        float y = root.getHeight() - 2;
        long down = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        // The same edge flag goes on every event of the gesture.
        ev.setEdgeFlags(256);
        root.dispatchTouchEvent(ev);
        // 20 moves, each a frame apart, 320 ms in all, climbing to fraction × height. For an
        // 800-pixel window, 0.7 is 560 pixels.
        for (int step = 1; step <= 20; step++) {
            Phone.runClock(16);
            ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x,
                    y - root.getHeight() * fraction * step / 20f, 0);
            ev.setEdgeFlags(256);
            root.dispatchTouchEvent(ev);
        }
        // Held still for 300 ms before lifting.
        Phone.runClock(300);
        ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x,
                y - root.getHeight() * fraction, 0);
        ev.setEdgeFlags(256);
        root.dispatchTouchEvent(ev);
        // A second of clock for the state change to finish.
        Phone.runClock(1000);
    }

    @Test
    public void aSwipeUpFromTheNavigationBarPastHalfWayOpensTheOverview() throws Exception {
        App.getSharedPrefs().edit().putBoolean("pref_launch_overview_navbar_swipe", true).apply();
        Phone.start(Phone.homeIntent());
        Launcher launcher = (Launcher) Phone.topActivity();
        // 0.2 of the height stays below half way and leaves the home screen in place; 0.7 passes
        // half way.
        swipeUpFromNavBar(0.2f);
        assertTrue(launcher.isInState(LauncherState.NORMAL));
        swipeUpFromNavBar(0.7f);
        assertTrue(launcher.isInState(LauncherState.OVERVIEW));
        assertEquals(List.of("Maps", "Notes", "Mail"), titles(launcher));
    }

    @Test
    public void theBlurredWallpaperIsBehindTheOverviewOnly() throws Exception {
        // A wallpaper of sharp black and white stripes.
        Bitmap stripes = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 800; y++) {
                // Stripes 40 pixels wide: x 0–39 black, 40–79 white, ten stripes over 400 pixels.
                stripes.setPixel(x, y, (x / 40) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        WallpaperManager.getInstance(Phone.context()).setBitmap(stripes);
        App.getSharedPrefs().edit().putBoolean("pref_enable_overview_blur", true)
                .putInt("pref_enable_overview_blur_strength", 40).apply();
        Launcher launcher = showOverview();
        ImageView blur = launcher.findViewById(R.id.blur_view);
        // Waits for the blurred image, up to 50 × 100 ms, 5 s of clock.
        for (int i = 0; i < 50 && blur.getDrawable() == null; i++) {
            Phone.runClock(100);
        }
        assertEquals(1f, blur.getAlpha(), 0f);
        Bitmap blurred = ((BitmapDrawable) blur.getDrawable()).getBitmap();
        // Blurred, the stripes are greys: no pixel of a row is black or white any more.
        int y = blurred.getHeight() / 2;
        // Samples every 7th pixel. 7 does not divide 40, so the samples fall at many places across
        // the stripes, edges and middles alike.
        for (int x = 0; x < blurred.getWidth(); x += 7) {
            // A grey has equal channels, so red alone gives its level.
            int grey = Color.red(blurred.getPixel(x, y));
            // The range 10–244 excludes near-black and near-white.
            assertTrue("pixel " + x + " is " + grey, grey > 10 && grey < 245);
        }

        launcher.onBackPressed();
        Phone.runClock(500);
        // Back on the home screen, the blur is fully faded.
        assertEquals(0f, blur.getAlpha(), 0f);
    }

    /** Taps the first app of the home screen, then brings the home screen back as the phone does. */
    private static View returnHomeFromApp(Launcher launcher) throws Exception {
        // The first child of the first page, which the test expects to be an app icon.
        View icon = ((android.view.ViewGroup) launcher.workspace.getPageAt(0)).getChildAt(0);
        icon.performClick();
        Phone.runClock(16);
        android.app.Instrumentation phone = androidx.test.platform.app.InstrumentationRegistry
                .getInstrumentation();
        // The lifecycle the launcher goes through when the user leaves for the app and comes back
        // home.
        phone.callActivityOnPause(launcher);
        phone.callActivityOnStop(launcher);
        phone.callActivityOnRestart(launcher);
        phone.callActivityOnStart(launcher);
        phone.callActivityOnResume(launcher);
        Phone.runClock(500);
        return icon;
    }

    @Test
    public void theClosingAppShrinksIntoItsIconOnlyWhenTheSettingIsOn() throws Exception {
        App.getSharedPrefs().edit().putBoolean("pref_animate_return_to_home", true).apply();
        Phone.start(Phone.homeIntent());
        Launcher launcher = (Launcher) Phone.topActivity();
        View icon = returnHomeFromApp(launcher);
        int[] pos = new int[2];
        icon.getLocationOnScreen(pos);
        // The closing window's bounds end at the icon's place on screen.
        assertEquals(new android.graphics.Rect(pos[0], pos[1], pos[0] + icon.getWidth(),
                pos[1] + icon.getHeight()), launcher.appTransitionManager.closingWindowBounds);
        assertTrue(launcher.appTransitionManager.lastAnimation instanceof android.animation.AnimatorSet);
        // The icon is fully shown again after the animation.
        assertEquals(1f, icon.getAlpha(), 0f);

        // The launcher reads the setting when it is made: on the next start.
        App.getSharedPrefs().edit().putBoolean("pref_animate_return_to_home", false).apply();
        Phone.restart();
        launcher = (Launcher) Phone.topActivity();
        returnHomeFromApp(launcher);
        // With the setting off, no bounds are recorded and no AnimatorSet runs.
        assertTrue(launcher.appTransitionManager.closingWindowBounds.isEmpty());
        assertFalse(launcher.appTransitionManager.lastAnimation instanceof android.animation.AnimatorSet);
    }
}

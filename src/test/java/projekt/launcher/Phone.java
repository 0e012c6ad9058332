package projekt.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.UserHandle;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.android.launcher3.IconFactory;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.google.common.collect.Multimap;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the phone for the launcher: the README's start command runs {@link #run()}.
 *
 * <p>System properties: {@code phone.apps} installs sample apps first
 * ({@code package:Label:activity} joined by {@code ;}); {@code phone.start} (a class) or
 * {@code phone.action} starts that component instead of sending HOME, with {@code phone.data}
 * (a URI) and {@code phone.extras} ({@code key=value} joined by {@code ,});
 * {@code phone.prefs} ({@code key=value} joined by {@code ,}; true/false are stored as booleans,
 * the rest as strings) sets the launcher's settings first;
 * {@code phone.tasks} gives the phone recent tasks ({@code package/activity} joined by {@code ;},
 * the most recent first), which the overview shows;
 * {@code phone.iconpack} installs the icon pack built from that folder;
 * {@code phone.clock} lets the clock run on for that many milliseconds; the top window is saved
 * to {@code phone.shot} (default target/phone.png) and its visible texts are printed.
 *
 * <p>Tests use the same steps: {@link #start}, {@link #runClock}, {@link #topActivity},
 * {@link #texts}, {@link #restart}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

    /**
     * Held in start order, so the last one is the top activity. Cleared when a new test's
     * application appears.
     */
    private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    /** Intents that started other apps' activities, which the phone only records. */
    public static final List<Intent> otherAppsStarted = new ArrayList<>();

    /** Activities started for a result: the activity that asked and the intent it sent. */
    private static final Map<Activity, Object[]> resultTargets = new HashMap<>();

    /** The application the started activities belong to; each test has a new one. */
    private static Application phone;

    /**
     * Runs as a test so that Robolectric sets up the app; system properties drive everything else.
     */
    @Test
    public void run() throws Exception {
        String apps = System.getProperty("phone.apps", "");
        for (String app : apps.split(";")) {
            if (!app.isEmpty()) {
                // Each app needs all three fields; fewer fields throws.
                String[] parts = app.split(":");
                installApp(parts[0], parts[1], parts[2]);
            }
        }
        SharedPreferences.Editor prefs = App.getSharedPrefs().edit();
        for (String pref : System.getProperty("phone.prefs", "").split(",")) {
            int eq = pref.indexOf('=');
            // eq > 0 skips empty entries and empty keys. The value is everything after the first
            // '=', so "a=b=c" stores "b=c" under "a".
            if (eq > 0) {
                String value = pref.substring(eq + 1);
                // The check is case-sensitive, so "True" is stored as a string.
                if (value.equals("true") || value.equals("false")) {
                    prefs.putBoolean(pref.substring(0, eq), Boolean.parseBoolean(value));
                } else {
                    prefs.putString(pref.substring(0, eq), value);
                }
            }
        }
        // apply updates the in-memory values at once, so the launcher started below sees them.
        prefs.apply();
        // Example: for "a/.A;b/.B", a gets id 1 and the current time, b gets id 2 and the current
        // time minus 60 000 ms.
        List<ActivityManager.RecentTaskInfo> tasks = new ArrayList<>();
        for (String task : System.getProperty("phone.tasks", "").split(";")) {
            if (!task.isEmpty()) {
                // Ids from 1, each task used a minute before the one listed before it.
                tasks.add(recentTask(tasks.size() + 1, ComponentName.unflattenFromString(task),
                        System.currentTimeMillis() - tasks.size() * 60_000L));
            }
        }
        // Set even when empty, replacing any earlier tasks.
        setRecentTasks(tasks);
        String iconPack = System.getProperty("phone.iconpack");
        if (iconPack != null) {
            installIconPack(iconPack);
        }
        Intent intent = homeIntent();
        String start = System.getProperty("phone.start");
        String action = System.getProperty("phone.action");
        if (start != null || action != null) {
            // Without phone.action the intent has no action and resolves only through the class
            // from phone.start.
            intent = new Intent(action);
            if (start != null) {
                intent.setClassName(context(), start);
            }
            String data = System.getProperty("phone.data");
            if (data != null) {
                intent.setData(Uri.parse(data));
            }
            // Extras are always strings, split the same way as phone.prefs.
            for (String extra : System.getProperty("phone.extras", "").split(",")) {
                int eq = extra.indexOf('=');
                if (eq > 0) {
                    intent.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
                }
            }
        }
        start(intent);
        // 0 by default: nothing runs beyond what start already ran.
        runClock(Long.getLong("phone.clock", 0L));
        String shot = System.getProperty("phone.shot", "target/phone.png");
        View top = topWindow();
        System.out.println("top activity: " + (topActivity() == null
                ? "none" : topActivity().getClass().getName()));
        // If no window is shown, there is no screenshot and no text to print.
        if (top != null) {
            screenshot(top, shot);
            System.out.println("screenshot: " + shot);
            for (String text : texts(top)) {
                System.out.println("text: " + text);
            }
        }
    }

    public static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Past the intro, with the sample apps Mail and Clock installed: the start most tests share. */
    public static void setUpHome() {
        App.getSharedPrefs().edit().putBoolean("pref_first_start", false).apply();
        installApp("com.example.mail", "Mail", "com.example.mail.Inbox");
        installApp("com.example.clock", "Clock", "com.example.clock.Alarms");
    }

    public static Intent homeIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
    }

    /**
     * Installs an app with one launcher activity, as a phone would have it.
     */
    public static void installApp(String packageName, String label, String activity) {
        // The app is registered with PackageManager, with a MAIN/LAUNCHER filter, and with
        // LauncherApps.
        PackageManager pm = context().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(pm).installPackage(info);
        ComponentName component = new ComponentName(packageName, activity);
        ActivityInfo activityInfo = shadowOf(pm).addActivityIfNotPresent(component);
        activityInfo.nonLocalizedLabel = label;
        activityInfo.applicationInfo = info.applicationInfo;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(component, filter);
        LauncherApps launcherApps = context().getSystemService(LauncherApps.class);
        // LauncherActivityInfo is built through its non-public constructor by reflection. The
        // incremental state says not loading, with progress 1.
        shadowOf(launcherApps).addActivity(Process.myUserHandle(), ReflectionHelpers.callConstructor(
                LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context()),
                ClassParameter.from(LauncherActivityInfoInternal.class, new LauncherActivityInfoInternal(
                        activityInfo, new IncrementalStatesInfo(false, 1f, 0L), Process.myUserHandle()))));
        // Tells LauncherApps listeners, such as a running launcher, that the package was added.
        shadowOf(launcherApps).notifyPackageAdded(packageName);
    }

    /**
     * A recent task of the phone's: the activity started from the launcher, last used at
     * {@code lastActiveTime}.
     */
    public static ActivityManager.RecentTaskInfo recentTask(int id, ComponentName activity,
            long lastActiveTime) {
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.persistentId = id;
        task.taskId = id;
        task.userId = UserHandle.myUserId();
        task.realActivity = activity;
        task.baseIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(activity);
        task.lastActiveTime = lastActiveTime;
        return task;
    }

    /**
     * The recent tasks the phone's ActivityManager holds, which the overview's system stand-in
     * (RecentTasksProvider) reads.
     */
    public static void setRecentTasks(List<ActivityManager.RecentTaskInfo> tasks) {
        // Replaces the whole list.
        shadowOf(context().getSystemService(ActivityManager.class)).setRecentTasks(tasks);
    }

    /**
     * Removes an app installed with {@link #installApp}.
     */
    @SuppressWarnings("unchecked")
    public static void uninstallApp(String packageName) {
        shadowOf(context().getPackageManager()).removePackage(packageName);
        // The shadow keeps added activities in a static multimap. Dropping the package's entries
        // there stops LauncherApps from listing them.
        Multimap<UserHandle, LauncherActivityInfo> activities = ReflectionHelpers.getStaticField(
                ShadowLauncherApps.class, "activityList");
        activities.values().removeIf(info -> info.getComponentName().getPackageName().equals(packageName));
        shadowOf(context().getSystemService(LauncherApps.class)).notifyPackageRemoved(packageName);
    }

    /**
     * Starts what the intent resolves to in this app's manifest: an activity (a singleTask one
     * already running gets it in {@code onNewIntent}), else a receiver, else a service; then lets
     * the main looper run for a frame.
     */
    @SuppressWarnings("unchecked")
    public static void start(Intent intent) throws Exception {
        // Frames wait for the clock, which only runClock moves.
        ShadowChoreographer.setPaused(true);
        // Robolectric gives each test a new application, so a different instance marks a new test.
        // The statics left by the last test are reset once, here.
        if (phone != context()) {
            // A new phone: nothing of the last one's launcher is left running.
            phone = context();
            activities.clear();
            resultTargets.clear();
            otherAppsStarted.clear();
            // Cleared so the next launcher builds a new app state and icon pool for this
            // application.
            ReflectionHelpers.setStaticField(LauncherAppState.class, "INSTANCE", null);
            IconFactory.sPool = null;
            // The phone's calendar: a stand-in, which Robolectric lacks.
            Robolectric.setupContentProvider(stubs.CalendarProvider.class, CalendarContract.AUTHORITY);
        }
        PackageManager pm = context().getPackageManager();
        // Activities are tried first, then receivers, then services; the first that resolves takes
        // the intent.
        ResolveInfo activity = pm.resolveActivity(intent, 0);
        if (activity != null) {
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(activity.activityInfo.name);
            int running = -1;
            // Only a singleTask activity is reused. If several match, the last one, nearest the
            // top, wins.
            for (int i = 0; i < activities.size(); i++) {
                if (activities.get(i).get().getClass() == cls && !activities.get(i).get().isFinishing()
                        && activity.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                    running = i;
                }
            }
            if (running >= 0) {
                // A singleTask activity already running gets the intent; what stood over it in
                // its task (the app's one task) is finished.
                for (int i = running + 1; i < activities.size(); i++) {
                    // Finished now; destroyed and removed at the next settle.
                    activities.get(i).get().finish();
                }
                activities.get(running).newIntent(intent);
            } else {
                // setup() takes the new activity through create, start and resume and makes it
                // visible.
                activities.add(Robolectric.buildActivity(cls, intent).setup());
            }
        } else if (!pm.queryBroadcastReceivers(intent, 0).isEmpty()) {
            // The broadcast is sent here; receivers run when the looper idles.
            context().sendBroadcast(intent);
        } else {
            ResolveInfo service = pm.resolveService(intent, 0);
            if (service == null) {
                throw new IllegalArgumentException("Nothing in the manifest takes " + intent);
            }
            // The service is created and handed the intent once, with start id 1.
            Robolectric.buildService(
                    (Class<? extends Service>) Class.forName(service.serviceInfo.name), intent)
                    .create().startCommand(0, 1);
        }
        // One frame, so that what was started is laid out and drawn.
        runClock(16);
    }

    /**
     * The phone kills the app's process, then HOME is pressed: the app's activities and what the
     * process held (the launcher's model and icons) are gone, and a new launcher starts.
     */
    public static void restart() throws Exception {
        // All activities are finished; settle then destroys them and empties the list, so HOME
        // builds a new launcher.
        for (ActivityController<? extends Activity> controller : activities) {
            controller.get().finish();
        }
        settle();
        // otherAppsStarted is kept; only the launcher's app state and the icon pool are reset.
        ReflectionHelpers.setStaticField(LauncherAppState.class, "INSTANCE", null);
        IconFactory.sPool = null;
        start(homeIntent());
    }

    /**
     * The user leaves the top activity for another app for a moment, then comes back to it.
     */
    public static void leaveAndComeBack() throws Exception {
        // Only the top activity goes from pause through to resume.
        activities.get(activities.size() - 1).pause().stop().restart().start().resume();
        runClock(16);
    }

    /**
     * Lets the clock run on, a frame at a time, starting what the app starts and closing what it
     * finishes; an activity started for a result hands it back when it finishes.
     */
    public static void runClock(long millis) throws Exception {
        settle();
        // Frames of 16 ms, rounding up: 100 gives 7 frames, 112 ms. A value of 0 only settles.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            settle();
            View top = topWindow();
            if (top != null) {
                // Drawing each frame is what moves view animations on.
                draw(top);
            }
        }
    }

    /**
     * Runs the main looper until it is idle, waiting briefly for background work that posts back.
     */
    private static void settle() throws Exception {
        // Three rounds. Each waits 2 ms so background threads can post, then runs the live
        // background loopers and the main looper dry.
        for (int round = 0; round < 3; round++) {
            Thread.sleep(2);
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            // Each activity the app asked to start is taken in turn until none are left; starting
            // one may ask for more.
            while ((next = shadowOf(context()).getNextStartedActivity()) != null) {
                ResolveInfo target = context().getPackageManager().resolveActivity(next, 0);
                // Intents that resolve nowhere are recorded as well.
                if (target == null || !target.activityInfo.packageName.equals(context().getPackageName())) {
                    // Another app's activity: the phone only records it.
                    otherAppsStarted.add(next);
                    System.out.println("started another app: " + next);
                } else {
                    // The caller is read before start, which puts the new activity on top.
                    Activity caller = topActivity();
                    Object request = ReflectionHelpers.callInstanceMethod(
                            Shadow.extract(InstrumentationRegistry.getInstrumentation()),
                            "getTargetAndRequestCodeForIntent", ClassParameter.from(Intent.class, next));
                    start(next);
                    // startActivity sends request code -1; only a code of 0 or more asks for a
                    // result.
                    if (caller != null && (int) ReflectionHelpers.getField(request, "requestCode") >= 0) {
                        // Keyed by the started activity, which is now on top.
                        resultTargets.put(topActivity(), new Object[] {caller, next});
                    }
                }
            }
            // Iterates over a copy, since finished controllers are removed from the list.
            for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
                if (controller.get().isFinishing()) {
                    controller.pause().stop().destroy();
                    activities.remove(controller);
                    // Started for a result: the result goes back to the activity that asked.
                    Object[] target = resultTargets.remove(controller.get());
                    // A caller that is already destroyed gets no result.
                    if (target != null && !((Activity) target[0]).isDestroyed()) {
                        shadowOf((Activity) target[0]).receiveResult((Intent) target[1],
                                shadowOf(controller.get()).getResultCode(),
                                shadowOf(controller.get()).getResultIntent());
                    }
                }
            }
        }
    }

    /**
     * The activity on top, or null when every started one has finished.
     */
    public static Activity topActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /**
     * The root view of the window on top: a dialog or popup over the top activity, or its decor.
     */
    @SuppressWarnings("unchecked")
    public static View topWindow() throws Exception {
        Class<?> globalClass = Class.forName("android.view.WindowManagerGlobal");
        Object global = globalClass.getMethod("getInstance").invoke(null);
        Field views = globalClass.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(global);
        // mViews lists window roots in the order they were added, so the last visible one with a
        // width is on top. Roots not yet laid out have width 0 and are skipped.
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (roots.get(i).getVisibility() == View.VISIBLE && roots.get(i).getWidth() > 0) {
                return roots.get(i);
            }
        }
        return null;
    }

    /**
     * The texts a person sees in the view tree, top to bottom.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // An alpha of 0 hides the whole subtree, even a child with its own alpha.
        if (view.getAlpha() == 0f) {
            // Faded out: nothing of it shows.
            return texts;
        }
        // isShown needs the view and all its parents to be visible. Empty texts are left out.
        if (view.isShown() && view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Draws the window at the clock's time, as the display would each frame, so that view
     * animations run.
     */
    public static Bitmap draw(View root) throws Exception {
        Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        Object info = attachInfo.get(root);
        Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
        drawingTime.setAccessible(true);
        // The drawing time is set to the clock's time, so animations are computed for this frame.
        drawingTime.setLong(info, SystemClock.uptimeMillis());
        // root needs a width and a height above 0, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The wallpaper, a plain dark one, shows through where the window is clear.
        bitmap.eraseColor(Color.rgb(38, 50, 56));
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap screenshot(View view, String path) throws Exception {
        Bitmap bitmap = draw(view);
        // The folder of path must already exist. PNG is lossless, so the quality of 100 has no
        // effect.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    /**
     * Installs an icon pack as a phone would have it: the app aapt builds from the folder
     * (AndroidManifest.xml and res/), answering the launchers' theme intents, its resources
     * served from that APK.
     */
    public static String installIconPack(String dir) throws Exception {
        File folder = new File(dir);
        String manifest = new String(Files.readAllBytes(new File(folder, "AndroidManifest.xml").toPath()));
        // The first package= and the first android:label= in the file are used.
        Matcher pkg = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
        Matcher label = Pattern.compile("android:label=\"([^\"]+)\"").matcher(manifest);
        if (!pkg.find() || !label.find()) {
            throw new IllegalArgumentException("No package or label in " + dir);
        }
        String packageName = pkg.group(1);
        File apk = new File("target", packageName + ".apk").getAbsoluteFile();
        apk.getParentFile().mkdirs();
        // Needs aapt on the PATH and the framework resources at that path. -f overwrites an APK
        // from an earlier run.
        java.lang.Process aapt = new ProcessBuilder("aapt", "package", "-f",
                "-M", new File(folder, "AndroidManifest.xml").getPath(),
                "-S", new File(folder, "res").getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-F", apk.getPath()).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt could not build " + dir);
        }
        PackageManager pm = Phone.context().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label.group(1);
        // The source dirs let createPackageContext below read resources from the built APK.
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(pm).installPackage(info);
        // Its icon, as the phone's launchers show it, is the drawable its manifest names.
        Matcher icon = Pattern.compile("android:icon=\"@drawable/([^\"]+)\"").matcher(manifest);
        // An icon is optional; without one, no application icon is set for the pack.
        if (icon.find()) {
            Resources res = Phone.context().createPackageContext(packageName, 0).getResources();
            shadowOf(pm).setApplicationIcon(packageName, res.getDrawable(
                    res.getIdentifier(icon.group(1), "drawable", packageName), null));
        }
        // The theme activity is named after the package plus ".Theme".
        ComponentName theme = new ComponentName(packageName, packageName + ".Theme");
        ActivityInfo activity = shadowOf(pm).addActivityIfNotPresent(theme);
        activity.nonLocalizedLabel = label.group(1);
        activity.applicationInfo = info.applicationInfo;
        for (String action : Launcher.LAUNCHER_ACTIONS) {
            IntentFilter filter = new IntentFilter(action);
            // CATEGORY_DEFAULT lets queries made with MATCH_DEFAULT_ONLY, as implicit starts use,
            // find the activity.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(pm).addIntentFilterForActivity(theme, filter);
        }
        return packageName;
    }
}

/*
 * Static helpers shared across the launcher, grouped by concern: release and build flags, a
 * background thread pool, view coordinate and rectangle math, preference and toolbar styling,
 * package and intent queries, and process restart. Drawer folders and tabs are stored as JSON in
 * the app preferences: the save methods write with createGson, and getDrawerFolders and
 * getDrawerTabs read back with a CharSequence-aware Gson, then rebuild each item's intent. The
 * coordinate methods share the static tempPoint, tempMatrix and tempInverseMatrix scratch objects,
 * so their calls must not overlap across threads. A restart goes through scheduleRestart, which
 * sets an alarm and then calls restartLauncher, which saves a flag and kills the process.
 */
package com.android.launcher3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.TransactionTooLargeException;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TtsSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.core.util.Preconditions;
import androidx.preference.Preference;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.providers.DrawerFolderInfo;
import projekt.launcher.utils.CustomAppFilter;
import projekt.launcher.views.ProListPreference;

public final class Utilities {

    /**
     * Whether the Google app is installed and enabled; the drawer checks each time it opens.
     */
    public static boolean HAS_GOOGLE_SEARCH;

    /**
     * Each flag is computed once at class load from the running SDK level; for example, on an API
     * 29 device isAtLeastQ and everything below it are true, while isAtLeastR is false.
     */
    public static final boolean isAtLeastR = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    public static final boolean isAtLeastQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    public static final boolean isAtLeastP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    public static final boolean isAtLeastOMR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    public static final boolean isAtLeastO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    public static final boolean isAtLeastNMR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    public static final boolean isAtLeastN = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    public static final boolean isAtLeastM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean isAtLeastLMR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    /**
     * Set to true unconditionally, without reading the SDK level.
     */
    public static final boolean isAtLeastKitKat = true;
    /**
     * Whether the wallpaper dimmer can be offered: it is a black layer in the launcher's own
     * window over whatever wallpaper is set, so every device has it.
     */
    public static final boolean isDimmerSupported = true;
    /**
     * Build.TYPE values such as "userdebug" match through contains("debug"), and "eng" matches
     * exactly; a "user" build matches neither.
     */
    public static final boolean isDebugBuild = Build.TYPE.toLowerCase(Locale.ROOT).contains("debug") || Build.TYPE.toLowerCase(Locale.ROOT).equals("eng");
    /**
     * Group 1 lazily captures the text between the leading and trailing runs of whitespace and
     * Java space characters; trim keeps only that group.
     */
    public static final Pattern TRIM_PATTERN = Pattern.compile("^[\\s|\\p{javaSpaceChar}]*(.*?)[\\s|\\p{javaSpaceChar}]*$");
    /**
     * Scratch buffers reused by getDescendantCoordRelativeToAncestor and
     * mapCoordinatesFromAncestor to avoid allocations; both methods overwrite them on every call,
     * so callers must stay on one thread.
     */
    public static final float[] tempPoint = new float[2];
    public static final Matrix tempMatrix = new Matrix();
    public static final Matrix tempInverseMatrix = new Matrix();

    /**
     * Pool sizes derive from the core count; with 4 cores the core size is 5 and the maximum is 9.
     */
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    public static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    public static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    /**
     * Tasks that arrive while the running threads are busy wait in an unbounded queue; threads
     * above the core count are dropped after one idle second.
     */
    public static final Executor BACKGROUND_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * Reads the hidden sys.boot_completed property through reflection on
     * android.os.SystemProperties. If the property is empty, or the lookup throws for any reason,
     * the value stays "1". So the method returns false only when the property holds some other
     * non-empty value, such as "0".
     */
    public static boolean isBootCompleted() {
        String bootCompleted = "1";
        try {
            @SuppressLint("PrivateApi") Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class);
            bootCompleted = (String) getMethod.invoke(null, "sys.boot_completed");
            if (TextUtils.isEmpty(bootCompleted)) {
                bootCompleted = "1";
            }
        } catch (Exception e) {
            Log.d("Launcher.Utilities", "Unable to read system properties");
        }
        return "1".equals(bootCompleted);
    }

    /**
     * Sets a "reset_after_restart" flag in the shared preferences and then kills this process. The
     * flag is written with commit, which blocks until the value is on disk. With apply, the
     * asynchronous write could still be pending when killProcess ends the process, and the flag
     * would be lost.
     */
    @SuppressLint("ApplySharedPref")
    public static void restartLauncher() {
        App.getSharedPrefs()
                .edit()
                .putBoolean("reset_after_restart", true)
                .commit();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The output buffer starts at the raw ARGB size, 4 bytes per pixel, so a 100x100 bitmap
     * preallocates 40000 bytes. PNG output is usually smaller. PNG is lossless, so the quality
     * value of 100 has no effect. On an IOException the method logs and returns null, so callers
     * must handle a null result.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        int expectedSize = bitmap.getWidth() * bitmap.getHeight() * 4;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(expectedSize);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            baos.flush();
            baos.close();
            return baos.toByteArray();
        } catch (IOException e) {
            Log.w("Launcher.Utilities", "Could not write bitmap");
            return null;
        }
    }

    /**
     * Reads a class name from a string resource. If the name is non-empty, the method tries to
     * build that class through a constructor that takes a Context. Any failure is logged and falls
     * through to the default path. The default is superClass built with its no-argument
     * constructor, and failure there is rethrown as a RuntimeException. An empty resource string
     * goes straight to the default.
     */
    @SuppressWarnings("unchecked")
    public static <T> T newInstanceWithOverride(Class<T> superClass,
      Context context, @StringRes int overrideClassResId){
        //Try to overide the class
        final String className = context.getString(overrideClassResId);
        if (!TextUtils.isEmpty(className)) {
            try {
                Class<?> cls = Class.forName(className);
                // The cast to T is unchecked, so the overriding class is not verified as a subtype
                // of superClass here.
                return (T) cls.getDeclaredConstructor(Context.class).newInstance(context);
            } catch (InstantiationException | ClassNotFoundException | IllegalAccessException |
              ClassCastException | NoSuchMethodException | InvocationTargetException e) {
                Log.e("Launcher.Utilities", "Bad overriden class " + className, e);
            }
        }

        // Return default instance
        try {
            return superClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns false when there is no active network, and also when the active network exists but
     * is not connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Clamps into [low, high]; for example, clampInt(15, 0, 10) gives 10 and clampInt(-3, 0, 10)
     * gives 0. If low is greater than high, the outer max makes low win.
     */
    public static int clampInt(int amount, int low, int high) {
        return Math.max(low, Math.min(amount, high));
    }

    /**
     * Only the direct cause is inspected: a binder failure that is thrown itself, or wrapped two
     * levels deep, does not match.
     */
    public static boolean isTransactionFailure(Exception e) {
        return  e.getCause() instanceof TransactionTooLargeException ||
          e.getCause() instanceof DeadObjectException;
    }

    /**
     * The x and y coordinates are in the view's local space, and slop widens every edge. For a
     * 100-pixel-wide view with slop 10, x counts as inside from -10 up to, but not including, 110.
     */
    public static boolean isPointInsideView(View view, float x, float y, float slop) {
        return x >= -slop && y >= -slop && x < view.getWidth() + slop && y < view.getHeight() + slop;
    }

    public static boolean isRtl(final Resources res) {
        return res.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Converts with the metrics' scaled density, so the user's font size setting is included, and
     * rounds to the nearest pixel. At a scaled density of 2, 14sp gives 28px.
     */
    public static int spToPx(float spValue, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, spValue, metrics));
    }

    /**
     * Does nothing unless the "gesture_haptic" preference is on, which defaults to off. When it is
     * on, a launcher instance must already exist, because its drag layer is used without a null
     * check.
     */
    public static void performGestureHapticFeedback() {
        SharedPreferences prefs = App.getPrefs().prefs;
        if (prefs.getBoolean("gesture_haptic", false)) {
            // FLAG_IGNORE_VIEW_SETTING makes the feedback fire even when the drag layer has haptic
            // feedback disabled.
            LauncherAppState.getInstanceNoCreate().getLauncher()
              .dragLayer.performHapticFeedback(
                HapticFeedbackConstants.VIRTUAL_KEY,
                HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
    }

    /**
     * Gives the same ordering as Long.compare: -1, 0 or 1.
     */
    public static int compareLong(long c1, long c2) {
        return c1 < c2 ? -1 : c1 == c2 ? 0 : 1;
    }

    /**
     * Applies a dashboard option to two groups of components. One group is the launcher entry
     * activities found by getLauncherResolveInfos; the other is the activities that answer the
     * projekt.substratum.THEME action. Each component is passed as a flattened name to
     * CustomAppFilter.setHiddenOnDashboards. An option not listed in the switch does nothing.
     */
    public static void updateDashboardFilters(Context context, String option) {
        PackageManager pm = context.getPackageManager();
        switch (option) {
            case "no_dashboards":
            case "all_dashboards": {
                List<ResolveInfo> launcherResolveInfos = getLauncherResolveInfos(context);
                List<ResolveInfo> substratumLaunchers = pm.queryIntentActivities(new Intent("projekt.substratum.THEME"), PackageManager.GET_META_DATA);
                // Remove all duplicate entries of Resolve Info objects
                HashSet<ComponentName> findLaunchers = new HashSet<>();
                for (ResolveInfo ri : launcherResolveInfos) {
                    ComponentName launcherComponent = new ComponentName(ri.activityInfo.packageName,
                            ri.activityInfo.name);
                    if (!findLaunchers.contains(launcherComponent)) {
                        findLaunchers.add(launcherComponent);
                    }
                }
                for (ResolveInfo ri : substratumLaunchers) {
                    ComponentName launcherComponent = new ComponentName(ri.activityInfo.packageName,
                            ri.activityInfo.name);
                    if (!findLaunchers.contains(launcherComponent)) {
                        findLaunchers.add(launcherComponent);
                    }
                }
                for (ComponentName componentName : findLaunchers) {
                    // Both groups share one set here, so every component gets the same flag: false
                    // for "no_dashboards" and true for "all_dashboards".
                    CustomAppFilter.setHiddenOnDashboards(LauncherAppState.getInstanceNoCreate().getLauncher(), componentName.flattenToString(), !option.equals("no_dashboards"));
                }
                break;
            }
            case "icon_pack_dashboards":
            case "substratum_dashboards": {
                List<ResolveInfo> launcherResolveInfos = getLauncherResolveInfos(context);
                // Remove all duplicate entries of Resolve Info objects
                HashSet<ComponentName> findLaunchers = new HashSet<>();
                for (ResolveInfo ri : launcherResolveInfos) {
                    ComponentName launcherComponent = new ComponentName(ri.activityInfo.packageName,
                            ri.activityInfo.name);
                    if (!findLaunchers.contains(launcherComponent)) {
                        findLaunchers.add(launcherComponent);
                    }
                }
                for (ComponentName componentName : findLaunchers) {
                    // The launcher group gets true for "icon_pack_dashboards" and false for
                    // "substratum_dashboards", and the theme group below gets the opposite.
                    // Because the theme loop runs second, a component that appears in both groups
                    // keeps the theme group's value.
                    CustomAppFilter.setHiddenOnDashboards(LauncherAppState.getInstanceNoCreate().getLauncher(), componentName.flattenToString(), option.equals("icon_pack_dashboards"));
                }
                List<ResolveInfo> substratumLaunchers = pm.queryIntentActivities(new Intent("projekt.substratum.THEME"), PackageManager.GET_META_DATA);
                findLaunchers.clear();
                for (ResolveInfo ri : substratumLaunchers) {
                    ComponentName launcherComponent = new ComponentName(ri.activityInfo.packageName,
                            ri.activityInfo.name);
                    if (!findLaunchers.contains(launcherComponent)) {
                        findLaunchers.add(launcherComponent);
                    }
                }
                for (ComponentName componentName : findLaunchers) {
                    CustomAppFilter.setHiddenOnDashboards(LauncherAppState.getInstanceNoCreate().getLauncher(), componentName.flattenToString(), !option.equals("icon_pack_dashboards"));
                }
                break;
            }
        }
    }

    /**
     * Builds the Gson used to save drawer folders and tabs. It leaves out every field whose
     * declared type is ExcludedFieldType, and every field whose declared type is exactly ArrayList
     * and whose name is "listeners".
     */
    public static Gson createGson() {
        return new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        // Listener lists are runtime state and are not persisted
                        if (f.getDeclaredClass() == ArrayList.class) {
                            // The name check applies only inside this ArrayList branch, so an
                            // ArrayList field with any other name is still serialized.
                            return f.getName().equals("listeners");
                        }
                        return f.getDeclaredClass() == ExcludedFieldType.class;
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .create();
    }

    /**
     * Loads the folders written by saveDrawerFolders from the "drawer_folders" preference. A
     * missing or empty value gives a new empty list, as does a stored JSON null or an empty array.
     */
    public static List<DrawerFolderInfo> getDrawerFolders() {
        SharedPreferences prefs = App.getPrefs().prefs;
        String json = prefs.getString("drawer_folders", "");
        Preconditions.checkNotNull(json);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Gson cannot instantiate the CharSequence interface, so fields declared as CharSequence
        // are read through this adapter as plain Strings.
        class CharSequenceJsonDeserializer implements JsonDeserializer<CharSequence> {
            @Override
            public CharSequence deserialize(JsonElement json, Type typeOfT,
                                            JsonDeserializationContext context) {
                return json.getAsString();
            }
        }
        gsonBuilder.registerTypeAdapter(CharSequence.class, new CharSequenceJsonDeserializer());
        Gson gson = gsonBuilder.create();


        List<DrawerFolderInfo> folders;
        try {
            Type listType = new TypeToken<List<DrawerFolderInfo>>() {
            }.getType();
            folders = gson.fromJson(json, listType);
        } catch (Exception e) {
            // Unparseable JSON is erased from the preferences, so the next load starts from empty
            // instead of failing again.
            App.getPrefs().setDrawerFolders("");
            return new ArrayList<>();
        }

        if (folders == null || folders.isEmpty()) {
            return new ArrayList<>();
        }

        for (DrawerFolderInfo folder : folders) {
            for (ShortcutInfo drawerApp : folder.contents) {
                if (drawerApp.componentName != null) {
                    // Each item's intent is rebuilt from its stored flattened component name.
                    // Items that have no name, or a name that does not unflatten, keep whatever
                    // intent Gson produced.
                    ComponentName componentName = ComponentName.unflattenFromString(drawerApp.componentName);
                    if (componentName != null) {
                        drawerApp.intent = AppShortcut.fromComponentName(componentName);
                    }
                }
            }
        }
        return folders;
    }

    /**
     * Scales the rectangle about its centre. Each edge is rounded with +0.5 and an int cast, which
     * truncates toward zero. For example, Rect(0,0,100,50) at scale 0.5 is moved to
     * (-50,-25,50,25), scaled to (-24,-12,25,13), and moved back to (26,13,75,38).
     */
    public static void scaleRect(Rect r, float scale) {
        if (scale != 1.0f) {
            int cx = r.centerX();
            int cy = r.centerY();
            r.offset(-cx, -cy);
            if (scale != 1.0f) {
                r.left = (int) (r.left * scale + 0.5f);
                r.top = (int) (r.top * scale + 0.5f);
                r.right = (int) (r.right * scale + 0.5f);
                r.bottom = (int) (r.bottom * scale + 0.5f);
            }
            r.offset(cx, cy);
        }
    }

    /**
     * Returns all launchable activities of this user, this app's included.
     */
    public static List<LauncherActivityInfo> getLauncherItems(Context context) {
        return context.getSystemService(LauncherApps.class)
                .getActivityList(null, android.os.Process.myUserHandle());
    }

    /**
     * Returns all launchable activities except the ones of this app.
     */
    public static List<LauncherActivityInfo> getActivitiesExcludingSelf(Context context) {
        final LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
        final List<LauncherActivityInfo> allActivities = new ArrayList<>();
        for (LauncherActivityInfo info :
                launcherApps.getActivityList(null, android.os.Process.myUserHandle())) {
            // Filters on the literal package name, not on context.getPackageName().
            if ("projekt.launcher".equals(info.getComponentName().getPackageName())) {
                // Ignore all Launcher activities
                continue;
            }
            allActivities.add(info);
        }
        return allActivities;
    }

    /**
     * mapRangeInterpolated passes its interpolated fraction here as t.
     */
    public static float lerp(float v0, float v1, float t) {
        return Logger.mapFloat(t, v1, v0, v1);
    }

    /**
     * First collects the package names of every activity that handles any action in
     * Launcher.LAUNCHER_ACTIONS. It then returns the MAIN/LAUNCHER activities whose package is in
     * that collection. A package that declares those actions but has no launcher entry activity
     * does not appear in the result.
     */
    public static List<ResolveInfo> getLauncherResolveInfos(Context context) {
        List<ResolveInfo> rawResolveInfos = new ArrayList<>();
        List<ResolveInfo> infoList = new ArrayList<>();
        List<String> packageNames = new ArrayList<>();

        for (String launcherAction : Launcher.LAUNCHER_ACTIONS) {
            rawResolveInfos.addAll(context.getPackageManager().queryIntentActivities(
                    new Intent(launcherAction),
                    PackageManager.GET_META_DATA));
        }
        for (ResolveInfo rawInfo : rawResolveInfos) {
            packageNames.add(rawInfo.activityInfo.packageName);
        }
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> mainLaunchers = context.getPackageManager()
                .queryIntentActivities(mainIntent, PackageManager.GET_META_DATA);
        for (ResolveInfo mainLauncher : mainLaunchers) {
            if (packageNames.contains(mainLauncher.activityInfo.packageName)) {
                infoList.add(mainLauncher);
            }
        }
        return infoList;
    }

    /**
     * Builds an SQL IN clause by joining the values' toString forms; for example, ("_id", [1, 2,
     * 3]) gives "_id IN (1, 2, 3)".
     */
    public static String formatInClause(String column, Iterable<?> values) {
        return String.format(Locale.ENGLISH, "%s IN (%s)", column, TextUtils.join(", ", values));
    }

    /**
     * Styles a preference as enabled or disabled. A null preference is ignored. Title and summary
     * are read before any change, so they are recoloured from their current text.
     */
    public static void tintPreference(Activity activity, Preference pref, boolean enabled) {
        if (pref == null) return;

        Drawable icon = pref.getIcon();
        CharSequence prefTitle = pref.getTitle();
        CharSequence summary = pref.getSummary();

        Resources res = activity.getResources();
        TypedValue tv = new TypedValue();
        res.getValue(R.dimen.disabled_pref_alpha, tv, true);

        float alpha = tv.getFloat();

        // The disabled colour keeps its RGB and has its alpha scaled by the disabled_pref_alpha
        // dimen. For example, an opaque colour with a dimen of 0.5 gets alpha Math.round(127.5),
        // which is 128.
        int iconTintColor = enabled
          ? res.getColor(R.color.settings_icon_color)
          : Color.argb(Math.round(Color.alpha(res.getColor(R.color.disabled_pref_color)) * alpha),
            Color.red(res.getColor(R.color.disabled_pref_color)),
            Color.green(res.getColor(R.color.disabled_pref_color)),
            Color.blue(res.getColor(R.color.disabled_pref_color)));

        if(icon != null){
            icon.setTint(iconTintColor);
        }

        if (pref instanceof ProListPreference) {
            ProListPreference proPref = (ProListPreference) pref;
            proPref.proEnabled = enabled;
        }

        // The enabled path stops after tinting the icon and setting the pro flag, so listeners and
        // spans from an earlier disabled call are left in place.
        if (enabled) {
            return;
        }

        // The disabled path replaces the click listener and installs PreferenceChangeRejector,
        // then recolours any non-empty title and summary to the disabled colour.
        pref.setOnPreferenceClickListener(new PreferenceClickListener(activity));
        pref.setOnPreferenceChangeListener(PreferenceChangeRejector.INSTANCE);

        if (!TextUtils.isEmpty(prefTitle)) {
            SpannableString disabledPrefTitle = new SpannableString(prefTitle);
            disabledPrefTitle.setSpan(new ForegroundColorSpan(iconTintColor), 0, disabledPrefTitle.length(), 0);
            pref.setTitle(disabledPrefTitle);
        }

        if (!TextUtils.isEmpty(summary)) {
            SpannableString disabledSummary = new SpannableString(summary);
            disabledSummary.setSpan(new ForegroundColorSpan(iconTintColor), 0, disabledSummary.length(), 0);
            pref.setSummary(disabledSummary);
        }
    }

    /**
     * Also reads the host as a ToolbarController, so the object passed in must implement both
     * types.
     */
    public static void applyToolbarTheme(final Context context, ToolbarHost activity) {
        if (ThemeColors.getThemeMode(context) == ThemeMode.BLACK) {
            activity.setBackgroundDrawable(new ColorDrawable(context.getResources()
              .getColor(R.color.colorPrimaryBlack)));
        }

        int accentColor = ThemeColors.getAccentColor(context);

        // Drops the first two hex digits, the alpha byte, from the accent colour; for example,
        // 0xFF2196F3 becomes "ff2196f3", which becomes "2196f3" for the font tag.
        String hexAccent = Integer.toHexString(accentColor).substring(2);
        String accentFontTag = "<font color='#" + hexAccent + "'>";
        // The current title text is placed into HTML as is and re-parsed, which gives the spanned
        // title in the accent colour.
        ToolbarController controller = (ToolbarController) activity;
        Spanned spannedThemedTitle = Html.fromHtml(accentFontTag
          + controller.toolbar.getTitle().toString() + "</font>");
        controller.toolbar.setTitle(spannedThemedTitle);
        Drawable upArrow = context.getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
        controller.toolbar.setNavigationIcon(upArrow);
    }

    /**
     * The count is read from "pref_hotseat_pages", falling back to 1 when the preference is unset.
     */
    public static int getHotseatPages() {
        int defaultPages = 1;
        SharedPreferences prefs = App.getPrefs().prefs;
        return prefs.getInt("pref_hotseat_pages", defaultPages);
    }

    /**
     * Float version of scaleRect: scales about the centre with no rounding.
     */
    public static void scaleRectF(RectF r, float scale) {
        if (scale != 1.0f) {
            float cx = r.centerX();
            float cy = r.centerY();
            r.offset(-cx, -cy);
            r.left *= scale;
            r.top *= scale;
            r.right *= scale;
            r.bottom *= scale;
            r.offset(cx, cy);
        }
    }

    /**
     * From P onward the result is fixed at false; only older releases query PowerManager.
     */
    public static boolean isPowerSaveEnabled(Context context) {
        if (Utilities.isAtLeastP) {
            return false;
        }
        PowerManager powerManager = (PowerManager)
          context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isPowerSaveMode();
    }

    /**
     * Finds the smaller of the two scales, capped at 1, and shrinks each axis symmetrically by the
     * amount its own scale exceeds that value. For example, a 200x100 rect with scales 0.8 and 0.5
     * gets scale 0.5: insetX is 0.3*200*0.5, which is 30, so the width drops to 140, and the
     * height stays unchanged. If both scales are at least 1, the rect is untouched and the method
     * returns 1.
     */
    public static float insetRectByScale(Rect r, float scaleWidth, float scaleHeight) {
        float scale = Math.min(scaleWidth, scaleHeight);
        scale = Math.min(scale, 1.0f);
        if (scale < 1.0f) {
            int insetX = (int) ((scaleWidth - scale) * r.width() * 0.5f);
            r.left += insetX;
            r.right -= insetX;
            int insetY = (int) ((scaleHeight - scale) * r.height() * 0.5f);
            r.top += insetY;
            r.bottom -= insetY;
        }
        return scale;
    }

    public static boolean isSystemAppForIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // The package comes from the intent's explicit component when there is one. Otherwise it
        // comes from the activity that the intent resolves to, and a null intent means this app's
        // own package.
        String packageName = null;
        if (intent != null) {
            ComponentName componentName = intent.getComponent();
            if (componentName == null) {
                ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfo != null && resolveInfo.activityInfo != null) {
                    packageName = resolveInfo.activityInfo.packageName;
                }
            } else {
                packageName = componentName.getPackageName();
            }
        } else {
            packageName = context.getPackageName();
        }
        boolean systemApp = false;
        try {
            ApplicationInfo app = packageManager.getApplicationInfo(packageName, 0);
            // A package counts as a system app if it is on the system image, or is an updated
            // system app. A package that is not found gives false.
            systemApp = (app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 ||
              (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return systemApp;
    }

    /**
     * Returns true only for an explicit ACTION_MAIN intent that has exactly one category,
     * CATEGORY_LAUNCHER, has no data, and has no extras or only an empty extras bundle.
     */
    public static boolean isPlainLauncherIntent(final Intent intent){
        if(intent == null) {
            return false;
        }

        if(!Intent.ACTION_MAIN.equals(intent.getAction())) {
            return false;
        }

        if(intent.getComponent() == null) {
            return false;
        }

        if(intent.getCategories() == null) {
            return false;
        }

        // A launcher intent that also carries another category, such as CATEGORY_DEFAULT, is
        // rejected here.
        if(intent.getCategories().size() != 1){
            return false;
        }

        if(!intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            return false;
        }

        if(!TextUtils.isEmpty(intent.getDataString())) {
            return false;
        }

        Bundle extras = intent.getExtras();
        return extras == null || extras.keySet().isEmpty();
    }

    /**
     * Returns whether a package is installed and enabled.
     */
    public static boolean isPackageEnabled(final PackageManager pm, final String packageName) {
        try {
            final ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            return applicationInfo.enabled;
        } catch (final PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Clamps into [low, high]; if low is greater than high, the result is low, as in clampInt.
     */
    public static float clampFloat(float amount, float low, float high) {
        return Math.max(low, Math.min(amount, high));
    }

    /**
     * A fixed request code, so each scheduleRestart call targets the same PendingIntent slot.
     */
    private static final int EXPLICIT_KILL_REQUEST_CODE = 42;

    /**
     * The alarm is set before restartLauncher kills this process, because nothing here runs after
     * the kill. About 50 ms later the alarm fires a HOME intent limited to this package, which
     * starts the launcher again. FLAG_CANCEL_CURRENT replaces a restart still pending from an
     * earlier call, and FLAG_ONE_SHOT lets the intent fire only once.
     */
    public static void scheduleRestart(final Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN)
          .addCategory(Intent.CATEGORY_HOME)
          .setPackage(context.getPackageName())
          .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pi = PendingIntent.getActivity(
          context,
          EXPLICIT_KILL_REQUEST_CODE,
          intent,
          PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_ONE_SHOT
        );

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts from boot and does not wake a sleeping device, so the restart
        // waits until the device is awake.
        long triggerAt = SystemClock.elapsedRealtime() + 50;
        am.setExact(AlarmManager.ELAPSED_REALTIME, triggerAt, pi);

        Utilities.restartLauncher();
    }

    /**
     * Does nothing for a view that is not a TextView, for empty text, or when no clipboard service
     * is available. Otherwise it copies the text and shows a confirmation toast.
     */
    public static void copyTextToClipboard(View view) {
        if (!(view instanceof TextView)) {
            return;
        }
        CharSequence text = ((TextView) view).getText();
        if (text == null || text.length() == 0) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) view.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        // The TextView's hint is used as the clip's label, and the label may be null.
        ClipData clip = ClipData.newPlainText(((TextView) view).getHint(), text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(
                view.getContext(),
                view.getContext().getString(R.string.fingerprint_toast_copied),
                Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Only an IOException is swallowed, and the target must not be null.
     */
    public static void closeQuietly(Closeable target) {
        try {
            target.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Asynchronous messages are not held back by synchronization barriers on the handler's looper,
     * so the runnable can run ahead of pending layout and drawing work. Before LMR1 the message is
     * sent as an ordinary one.
     */
    public static void postAsynchronous(Handler h, Runnable r) {
        Message m = Message.obtain(h, r);
        if (Utilities.isAtLeastLMR1) {
            m.setAsynchronous(true);
        }
        h.sendMessage(m);
    }

    /**
     * A separate private preferences file for this device, kept apart from the app preferences
     * used elsewhere in this class.
     */
    public static SharedPreferences getDevicePrefs(Context context) {
        return context.getSharedPreferences("projekt.launcher.device.prefs", Context.MODE_PRIVATE);
    }

    /**
     * Gets the coordinates relative to an ancestor and also returns the scale
     *
     * @param descendant the view whose coordinates we want
     * @param ancestor the root view to make the coordinates relative to
     * @param coord the coordinates to map to be relative to the ancestor, return the result here
     * @param includeRootScroll whether or not to account for the scroll of descendant
     * @return the scale factor of all descendant views from the ancestor
     */
    public static float getDescendantCoordRelativeToAncestor(
            View descendant, View ancestor, int[] coord, boolean includeRootScroll) {
        tempPoint[0] = coord[0];
        tempPoint[1] = coord[1];

        float scale = 1f;
        View v = descendant;
        while (v != ancestor && v != null) {
            // The descendant's own scroll is applied only when includeRootScroll is set; every
            // ancestor above it always has its scroll subtracted.
            if (v != descendant || includeRootScroll) {
                tempPoint[0] -= v.getScrollX();
                tempPoint[1] -= v.getScrollY();
            }

            // Each step maps the point through the view's transform and then adds the view's
            // offset within its parent. Repeating this up the chain carries the point from
            // descendant space into ancestor space.
            v.getMatrix().mapPoints(tempPoint);
            tempPoint[0] += v.getLeft();
            tempPoint[1] += v.getTop();
            // Only the horizontal scale is multiplied in. With a parent at scaleX 0.5 and a child
            // at 0.8, the method returns 0.4.
            scale *= v.getScaleX();

            try {
                // The loop stops at the first parent that is not a View, such as the window root.
                // In that case the coordinates are relative to the topmost view reached, not to
                // the ancestor.
                v = (View) v.getParent();
            } catch (ClassCastException e) {
                break;
            }
        }

        coord[0] = Math.round(tempPoint[0]);
        coord[1] = Math.round(tempPoint[1]);
        return scale;
    }

    /**
     * Wraps the whole text in a TTS span, so text-to-speech reads phoneticText in its place while
     * the visible text stays the same.
     */
    public static CharSequence applyTtsSpan(CharSequence text, String phoneticText) {
        SpannableString spanned = new SpannableString(text);
        spanned.setSpan(new TtsSpan.TextBuilder(phoneticText).build(), 0, spanned.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spanned;
    }

    /**
     * Strips leading and trailing whitespace, including non-breaking spaces.
     */
    public static String trim(CharSequence s) {
        if (s == null) {
            return null;
        }
        return TRIM_PATTERN.matcher(s).replaceAll("$1");
    }

    /**
     * Maps "pref_animation_speed" to a factor: "fast" gives 0.5, "default" gives 1 and "slow"
     * gives 2. A null value is treated as empty and falls into the default branch.
     */
    public static float getAnimationSpeed() {
        GridProfile prefs = App.getPrefs();
        String animSpeed = prefs.prefs.getString("pref_animation_speed", "default");
        float value;
        switch (animSpeed != null ? animSpeed : "") {
            // An unrecognised stored value is logged and the preference is removed, so later reads
            // go back to "default" and get 1.
            default:
                Logger.logWarning("Animation speed ", animSpeed,
                  " not supported", "Prefs");
                Logger.removePref(prefs.prefs, "editor",
                  "pref_animation_speed");
                value = 1f;
                break;
            case "fast":
                value = 0.5f;
                break;
            case "default":
                value = 1f;
                break;
            case "slow":
                value = 2f;
                break;
        }
        return value;
    }

    /**
     * Written with createGson, so the excluded fields are not stored; getDrawerFolders reads the
     * JSON back.
     */
    public static void saveDrawerFolders(List<DrawerFolderInfo> infos) {
        String serializedFolders = Utilities.createGson().toJson(infos);
        App.getPrefs().setDrawerFolders(serializedFolders);
    }

    /**
     * Stores the drawer tabs in the list's order: each tab's position becomes its index.
     */
    public static void saveDrawerTabs(List<DrawerFolderInfo> tabs) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).position = i;
        }
        // getDrawerTabs sorts by these positions on load, so the saved order is restored from the
        // position field.
        App.getPrefs().setDrawerTabs(Utilities.createGson().toJson(tabs));
    }

    /**
     * Clamps into [low, high]; if low is greater than high, the result is low.
     */
    public static long clampLong(long amount, long low, long high) {
        return Math.max(low, Math.min(amount, high));
    }

    /**
     * Compares the installed versionCode of projekt.hyperion.dock with the
     * google_companion_version_code integer resource.
     */
    public static boolean isDockOutdated(Context context) {
        PackageManager pm = context.getPackageManager();
        int installed;
        try {
            installed = pm.getPackageInfo("projekt.hyperion.dock", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Launcher.Utilities", "projekt.hyperion.dock +" +
              " is not installed!");
            // A missing package is given version 1, so it counts as outdated whenever the resource
            // value is above 1.
            installed = 1;
        }
        int outdated = context.getResources().getInteger(R.integer.google_companion_version_code);
        return  installed < outdated;
    }

    public static boolean isWallpaperSetAllowed(Context context) {
        if (isAtLeastN) {
            try {
                WallpaperManager wallpaperManager = context.getSystemService(WallpaperManager.class);
                // Calls WallpaperManager.isSetWallpaperAllowed through reflection. Any reflective
                // failure, and any release before N, is treated as allowed.
                return (boolean) wallpaperManager.getClass().getDeclaredMethod("isSetWallpaperAllowed").invoke(wallpaperManager);
            } catch (Exception e) {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Returns the licenseVersion field of the App instance without any check.
     */
    public static int getAppIntConfig() {
        return App.getInstance().licenseVersion;
    }

    /**
     * Turns value's distance from valueStart into a fraction of the source range's length. It runs
     * that fraction through the interpolator and passes it to lerp with the target endpoints.
     */
    public static float mapRangeInterpolated(float value, float valueStart, float valueEnd,
                                          float targetStart, float targetEnd,
                                          Interpolator interpolator) {
        // A zero-length source or target range returns targetStart without dividing.
        if (valueStart == valueEnd || targetStart == targetEnd) {
            Log.d("Launcher.Utilities", "mapToRange: range has 0 length");
            return targetStart;
        }
        // Because the distance is absolute, values on either side of valueStart give the same
        // fraction: with a range from 10 to 20, both 15 and 5 give t = 0.5.
        float distFromStart = Math.abs(value - valueStart);
        float t = distFromStart / Math.abs(valueEnd - valueStart);
        // interpolator might return a value that's not in [0, 1]
        t = interpolator.getInterpolation(t);
        return lerp(targetStart, targetEnd, t);
    }

    /**
     * Same loading path as getDrawerFolders, but for "drawer_tabs", and a parse failure clears the
     * stored tabs.
     */
    public static List<DrawerFolderInfo> getDrawerTabs() {
        SharedPreferences prefs = App.getPrefs().prefs;
        String json = prefs.getString("drawer_tabs", "");
        Preconditions.checkNotNull(json);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        class CharSequenceJsonDeserializer implements JsonDeserializer<CharSequence> {
            @Override
            public CharSequence deserialize(JsonElement json, Type typeOfT,
                                            JsonDeserializationContext context) {
                return json.getAsString();
            }
        }
        gsonBuilder.registerTypeAdapter(CharSequence.class, new CharSequenceJsonDeserializer());
        Gson gson = gsonBuilder.create();


        List<DrawerFolderInfo> tabs;
        try {
            Type listType = new TypeToken<List<DrawerFolderInfo>>() {
            }.getType();
            tabs = gson.fromJson(json, listType);
        } catch (Exception e) {
            App.getPrefs().setDrawerTabs("");
            return new ArrayList<>();
        }

        if (tabs == null || tabs.isEmpty()) {
            return new ArrayList<>();
        }

        // Sorts with DrawerFolderPositionComparator, so the order matches the positions
        // saveDrawerTabs assigned.
        Collections.sort(tabs, DrawerFolderPositionComparator.instance);

        for (DrawerFolderInfo tab : tabs) {
            for (ShortcutInfo drawerApp : tab.contents) {
                if (drawerApp.componentName != null) {
                    ComponentName componentName = ComponentName.unflattenFromString(drawerApp.componentName);
                    if (componentName != null) {
                        drawerApp.intent = AppShortcut.fromComponentName(componentName);
                    }
                }
            }
        }

        return tabs;
    }

    /**
     * Measures with a fresh Paint on the default typeface.
     */
    public static int getTextHeight(final float textSize) {
        final Paint p = new Paint();
        p.setTextSize(textSize);
        final Paint.FontMetrics fm = p.getFontMetrics();
        // The top-to-bottom span covers the full glyph extent. Math.ceil rounds a fractional
        // height up, so 18.2 gives 19.
        return (int) Math.ceil(fm.bottom - fm.top);
    }

    /**
     * Returns true only when a launcher is running and its device profile reports a vertical-bar
     * layout. With no app state, no launcher or no profile, it returns false.
     */
    public static boolean isTabletDevice() {
        final LauncherAppState appState = LauncherAppState.getInstanceNoCreate();
        if (appState != null && appState.getLauncher() != null) {
            final GridDeviceProfile dp = appState.getLauncher().getDeviceProfile();
            return dp != null && dp.isVerticalBarLayout();
        }
        return false;
    }

    /**
     * Rounds to the nearest pixel; for example, 16dp at density 2.625 gives 42px.
     */
    public static int dpToPx(float dp, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }

    /**
     * The drawer blur needs both the "pages_enable_drawer_blur" preference, which defaults to off,
     * and a screen that ScreenUtils does not rate as small.
     */
    public static boolean isDrawerBlurEnabled(Context context) {
        GridProfile prefs = App.getPrefs();
        boolean pref = prefs.prefs.getBoolean("pages_enable_drawer_blur", false);
        boolean largeScreen = !ScreenUtils.isSmallScreen(context);
        return pref && largeScreen;
    }

    /**
     * Returns the first system-image package with a broadcast receiver for the action, paired with
     * that package's resources. Matches without activityInfo, and non-system packages, are passed
     * over.
     */
    public static Pair<String, Resources> findSystemReceiverPackage(String action, PackageManager pm) {
        final List<ResolveInfo> matches = pm.queryBroadcastReceivers(
          new Intent(action), 0);
        for (final ResolveInfo ri : matches) {
            if (ri.activityInfo != null && ((ri.activityInfo.applicationInfo.flags &
              ApplicationInfo.FLAG_SYSTEM) != 0)) {
                final String pkgName = ri.activityInfo.packageName;
                try {
                    // If the resources cannot be loaded, the package is logged and skipped, and
                    // the search goes on to the next match; if no match succeeds, the method
                    // returns null.
                    return Pair.create(pkgName, pm.getResourcesForApplication(pkgName));
                } catch (PackageManager.NameNotFoundException e) {
                    Log.w("Launcher.Utilities", "Failed to find resources for " + pkgName);
                }
            }
        }
        return null;
    }

    /**
     * Maps coordinates from ancestor space into view's local space, the reverse of
     * getDescendantCoordRelativeToAncestor. It builds the full view-to-ancestor transform and then
     * applies its inverse. The ancestor must be on view's parent chain, because the loop walks
     * parents until it reaches it.
     */
    public static void mapCoordinatesFromAncestor(View view, View ancestor, int[] coordinates) {
        tempMatrix.reset();
        View ancestorView = view;
        View currentView = view;
        // For each view, the transform is built as scroll first, then the view's own matrix, then
        // its offset in the parent. These are appended from the innermost view outward.
        while (currentView != ancestor) {
            tempMatrix.postTranslate(-currentView.getScrollX(), -currentView.getScrollY());
            Matrix currentMatrix = currentView.getMatrix();
            tempMatrix.postConcat(currentMatrix);
            tempMatrix.postTranslate(currentView.getLeft(), currentView.getTop());

            ancestorView = (View) currentView.getParent();
            currentView = ancestorView;
        }

        // After the loop ancestorView is the ancestor itself, so its scroll is also subtracted,
        // except when view is the ancestor, where the transform is the identity.
        tempMatrix.postTranslate(-ancestorView.getScrollX(), -ancestorView.getScrollY());

        // invert and map
        tempMatrix.invert(tempInverseMatrix);

        // The inverse, filled in by the line above, maps these ancestor-space coordinates back
        // into the view, and the result is rounded into the same array.
        tempPoint[0] = coordinates[0];
        tempPoint[1] = coordinates[1];

        tempInverseMatrix.mapPoints(tempPoint);

        coordinates[0] = Math.round(tempPoint[0]);
        coordinates[1] = Math.round(tempPoint[1]);
    }

    /**
     * Styles a screen's action bar the way the launcher's own screens have it: flat, in the
     * window's background colour, without the default title (the screens show their own title
     * bar in it).
     */
    public static void setupActionBar(Activity activity, ActionBar actionBar) {
        actionBar.setElevation(0f);
        actionBar.setDisplayShowTitleEnabled(false);
        TypedValue background = new TypedValue();
        // The background is changed only when the theme resolves colorBackground; otherwise the
        // action bar keeps its current background.
        if (activity.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true)) {
            actionBar.setBackgroundDrawable(new ColorDrawable(background.data));
        }
    }

    /**
     * Shows a cancelable dialog with three buttons: the positive button leads to the Play Store
     * listener, the negative button to the purchase listener, and the neutral Cancel button only
     * dismisses it.
     */
    public static void showGetPlusDialog(final Activity activity) {
        Dialogs.DialogBuilder builder = new Dialogs.DialogBuilder(activity)
                .setTitle(R.string.home_category_get_plus_dialog_title)
                .setMessage(R.string.home_category_get_plus_dialog_summary)
                .setCancelable(true)
                .setPositiveButton(R.string.home_category_get_plus_play, new PlayStoreClickListener(activity))
                .setNegativeButton(R.string.home_category_get_plus_iap, new PurchaseClickListener(activity))
                .setNeutralButton(android.R.string.cancel, DismissClickListener.INSTANCE);
        builder.create().show();
    }
}

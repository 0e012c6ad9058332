package com.android.launcher3;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.AlarmClock;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.WeakHashMap;

import projekt.launcher.R;

/**
 * The clock app's icon as a live clock. The clock app is the app that shows alarms
 * ({@link AlarmClock#ACTION_SHOW_ALARMS}); it offers a layered icon through the meta-data of its
 * application, each name being {@code R.string.dynamic_clock_metadata_prefix} followed by:
 * <ul>
 * <li>{@code ICON}: the icon, a layer list or an adaptive icon whose foreground is one, with one
 * layer for each hand, turned by its level (a rotate drawable, say);</li>
 * <li>{@code HOUR_LAYER_INDEX}, {@code MINUTE_LAYER_INDEX}, {@code SECOND_LAYER_INDEX}: the layer
 * of each hand; an icon may leave a hand out;</li>
 * <li>{@code DEFAULT_HOUR}, {@code DEFAULT_MINUTE}, {@code DEFAULT_SECOND}: the time the hands
 * show at level 0.</li>
 * </ul>
 * {@link #newDrawable} gives the clock app's item a drawable whose hands follow the time, moving on
 * every second or, without a second hand, every minute while it is drawn. When the time zone or
 * the clock app changes, {@link IconRefreshTask} loads the icon again and hands every such
 * drawable a new copy. It is used on the main thread.
 */
public class DynamicClock extends BroadcastReceiver {

    private static final String TAG = "DynamicClock";

    /** Loads the clock app's icon; one load at a time. */
    public static final IconLoader sIconLoader = new IconLoader();

    /**
     * One per application context. A caller with a different application context gets a new clock.
     */
    private static DynamicClock sInstance;

    /** The application context. */
    public final Context context;

    /** The icon as last loaded, never null. */
    public IconEntry cachedEntry;

    /** The drawables showing the clock, as long as something else keeps them. */
    public final Set<IconDrawable> drawables = Collections.newSetFromMap(new WeakHashMap<>());

    private DynamicClock(Context context) {
        this.context = context;
        // Loaded before the receivers are registered, so onReceive always finds a cachedEntry.
        cachedEntry = sIconLoader.loadEntry(context, LauncherAppState.getIDP(context).iconDensity, true);

        IntentFilter timeFilter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
        register(timeFilter);
        // A separate filter, because a filter with a data scheme matches only intents with such
        // data, and the time broadcasts carry none.
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI. Without this scheme, the filter matches none of
        // them.
        packageFilter.addDataScheme("package");
        register(packageFilter);
    }

    /**
     * The clock of this application, made on first use.
     */
    public static synchronized DynamicClock getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.context != app) {
            sInstance = new DynamicClock(app);
        }
        return sInstance;
    }

    private void register(IntentFilter filter) {
        // System broadcasts still reach a receiver that other apps may not call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    /**
     * A live clock for the item when it is the clock app's own app item in the main profile,
     * else null: the item is then shown with its bitmap. The item's bitmap is drawn instead
     * while the clock app gives no icon.
     */
    public IconDrawable newDrawable(ItemInfoWithIcon info) {
        // Read once, so the checks and the drawable use the same entry.
        IconEntry entry = cachedEntry;
        ComponentName target = info.getTargetComponent();
        // A null package means no clock app gave an icon. Copies of the app in other profiles keep
        // their bitmap.
        if (entry.packageName == null || target == null
                || info.itemType != ItemInfo.ITEM_TYPE_APPLICATION
                || !entry.packageName.equals(target.getPackageName())
                || !Process.myUserHandle().equals(info.user)) {
            return null;
        }
        IconDrawable drawable = new IconDrawable(this, entry.getIcon(), info.iconBitmap,
                info.iconColor);
        // Held weakly: a drawable nothing else keeps drops out of the set, so refreshes reach only
        // drawables still in use.
        drawables.add(drawable);
        return drawable;
    }

    /**
     * A new time zone needs new hands (each copy keeps the zone it was made in); a changed clock
     * app may give another icon.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Null for the time broadcasts, which always refresh.
        Uri data = intent.getData();
        if (data != null) {
            String packageName = data.getSchemeSpecificPart();
            // Another app's change matters only while no clock app gives an icon.
            if (cachedEntry.packageName != null && !cachedEntry.packageName.equals(packageName)) {
                return;
            }
        }
        // Run directly on the thread that received the broadcast.
        new IconRefreshTask(this).run();
    }

    /**
     * Finds the clock app and loads its icon.
     */
    public static class IconLoader {

        /**
         * The clock icon at {@code iconDensity}, scaled like the other icons; with
         * {@code shouldWrap}, an adaptive icon is cut to the icon shape as
         * {@link IconFactory#normalizeAndWrap} cuts it. An entry without a package when no app
         * that shows alarms gives a layered icon.
         */
        public synchronized IconEntry loadEntry(Context context, int iconDensity,
                boolean shouldWrap) {
            PackageManager pm = context.getPackageManager();
            String prefix = context.getString(R.string.dynamic_clock_metadata_prefix);
            Intent showAlarms = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
            // The user's chosen clock app first, then any other.
            Set<String> packages = new LinkedHashSet<>();
            // With no default chosen, this can resolve to the system chooser. Its package gives no
            // icon, and the loop moves on.
            ResolveInfo preferred = pm.resolveActivity(showAlarms, PackageManager.MATCH_DEFAULT_ONLY);
            if (preferred != null && preferred.activityInfo != null) {
                packages.add(preferred.activityInfo.packageName);
            }
            for (ResolveInfo info : pm.queryIntentActivities(showAlarms, 0)) {
                packages.add(info.activityInfo.packageName);
            }
            for (String packageName : packages) {
                try {
                    IconEntry entry = load(context, pm, packageName, prefix, iconDensity,
                            shouldWrap);
                    if (entry != null) {
                        return entry;
                    }
                } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                    Log.w(TAG, "No clock icon in " + packageName, e);
                }
            }
            // With all fields null, newDrawable returns null for every item.
            return new IconEntry(null, null, null, null);
        }

        private static IconEntry load(Context context, PackageManager pm, String packageName,
                String prefix, int iconDensity, boolean shouldWrap)
                throws PackageManager.NameNotFoundException {
            ApplicationInfo app = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = app.metaData;
            // metaData is non-null from here on, since a non-zero iconId can only come from it.
            int iconId = metaData == null ? 0 : metaData.getInt(prefix + "ICON", 0);
            if (iconId == 0) {
                return null;
            }
            Drawable icon = pm.getResourcesForApplication(app)
                    .getDrawableForDensity(iconId, iconDensity, null);
            if (icon == null) {
                return null;
            }
            ClockIconDrawable layers = new ClockIconDrawable();
            layers.setBaseDrawable(icon);
            LayerDrawable hands = layers.getLayerDrawable();
            // Neither a layer list nor an adaptive icon with a layer list foreground, so there are
            // no hands to turn.
            if (hands == null) {
                return null;
            }
            layers.setClockLayers(hands);
            int count = hands.getNumberOfLayers();
            layers.setHourHandIndex(layerIndex(metaData, prefix + "HOUR_LAYER_INDEX", count));
            layers.setMinuteHandIndex(layerIndex(metaData, prefix + "MINUTE_LAYER_INDEX", count));
            layers.setSecondHandIndex(layerIndex(metaData, prefix + "SECOND_LAYER_INDEX", count));
            layers.setHourOffset(metaData.getInt(prefix + "DEFAULT_HOUR", 0));
            layers.setMinuteOffset(metaData.getInt(prefix + "DEFAULT_MINUTE", 0));
            layers.setSecondOffset(metaData.getInt(prefix + "DEFAULT_SECOND", 0));

            IconFactory factory = IconFactory.obtain(context);
            // The factory is recycled in finally, even when loading throws.
            try {
                // Out parameter: normalizeAndWrap writes the icon's scale into scale[0].
                float[] scale = new float[1];
                // Only an adaptive icon is cut: a cut layer list could not be copied for each
                // drawable.
                Drawable shown = factory.normalizeAndWrap(icon, null, scale,
                        shouldWrap && icon instanceof AdaptiveIconDrawable);
                // A shape only when the icon was actually cut into a new drawable.
                Path shape = shown != icon && shown instanceof ClippedAdaptiveIconDrawable
                        ? ((ClippedAdaptiveIconDrawable) shown).getIconPath() : null;
                boolean adaptive = shown instanceof ClippedAdaptiveIconDrawable
                        || shown instanceof AdaptiveIconDrawable;
                Bitmap shadow = null;
                float drawScale = scale[0];
                if (adaptive) {
                    // The shadow comes from a bitmap of the icon as shown, then the icon itself is
                    // erased from it.
                    shadow = shadowOf(factory, factory.createIconBitmap(shown, scale[0]));
                    // The icon factory keeps adaptive icons this far inside the bitmap's edge.
                    int size = factory.mIconBitmapSize;
                    // For example, size 100: edge = ceil(1.04) = 2, so drawScale is multiplied by
                    // 96 / 100 = 0.96.
                    int edge = (int) Math.ceil(size * 0.010416667F);
                    drawScale *= (size - 2f * edge) / size;
                }
                layers.setScale(drawScale);
                return new IconEntry(packageName, layers, shape, shadow);
            } finally {
                factory.recycle();
            }
        }

        /**
         * The meta-data's layer index, or -1 (no such hand) when it is missing or names no layer.
         */
        private static int layerIndex(Bundle metaData, String name, int layerCount) {
            int index = metaData.getInt(name, -1);
            // For example, with 3 layers, an index of 3 or -5 gives -1, so the hand is left out.
            return index >= 0 && index < layerCount ? index : -1;
        }

        /**
         * The shadow the icon factory gives the icon, without the icon.
         */
        private static Bitmap shadowOf(IconFactory factory, Bitmap icon) {
            // ARGB_8888 so that the shadow keeps its transparency.
            Bitmap shadow = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shadow);
            factory.getShadowGenerator().drawShadow(icon, canvas);
            Paint erase = new Paint();
            // DST_OUT clears the shadow wherever the icon is opaque, leaving only the part outside
            // the icon.
            erase.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(icon, 0, 0, erase);
            // Detaches the bitmap so the canvas no longer draws into it.
            canvas.setBitmap(null);
            return shadow;
        }
    }
}

package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import java.util.HashMap;

/**
 * Titles and icons of activities and packages, made once by {@link IconFactory} and kept per
 * component and user.
 */
public class IconCache {

    /**
     * One cached title and icon.
     */
    public static class CacheEntry {
        public Bitmap bitmap;
        public int color;
        public CharSequence title = "";
    }

    private final Context mContext;

    private final LauncherApps mLauncherApps;

    private final int mIconDpi;

    private final HashMap<String, CacheEntry> mCache = new HashMap<>();

    private final HashMap<UserHandle, BitmapInfo> mDefaultIcons = new HashMap<>();

    /** Icons chosen for single apps and the chosen icon pack's, shown instead of their own. */
    private final IconPackManager mIconPackManager;

    public IconCache(Context context, GridSpec idp) {
        mContext = context;
        mLauncherApps = context.getSystemService(LauncherApps.class);
        mIconDpi = idp.densityDpi;
        mIconPackManager = new IconPackManager(context);
    }

    public IconPackManager getIconPackManager() {
        return mIconPackManager;
    }

    private static String key(String name, UserHandle user) {
        // Activity keys use the flattened component name and package keys the package name, each
        // followed by # and the user's hash code.
        return name + "#" + user.hashCode();
    }

    /**
     * Looks up the activity's entry, making it on first use, and gives the app its title and icon.
     */
    public synchronized void cacheIcon(AppShortcut app, LauncherActivityInfo info,
            boolean usePackageIcon) {
        applyToShortcut(getIconEntry(app.componentName, new IconRequestInfo(info), app.user,
                usePackageIcon, false), app);
    }

    /**
     * The entry of an activity. An activity that cannot be found gets its package's icon when
     * {@code usePackageIcon} is set, else the default icon. {@code lowRes} asks for no more than
     * the cached size, which is the only size kept.
     */
    public synchronized CacheEntry getIconEntry(ComponentName cn, IconRequestInfo request,
            UserHandle user, boolean usePackageIcon, boolean lowRes) {
        String key = key(cn.flattenToString(), user);
        CacheEntry entry = mCache.get(key);
        // A cached entry is returned whatever the other arguments ask for, since one entry serves
        // every kind of request.
        if (entry != null) {
            return entry;
        }
        LauncherActivityInfo info = request.activityInfo;
        if (info == null) {
            // Without activity info, the user's activities of the package are searched for this
            // component, and the last match wins.
            for (LauncherActivityInfo activity : mLauncherApps.getActivityList(cn.getPackageName(), user)) {
                if (activity.getComponentName().equals(cn)) {
                    info = activity;
                }
            }
        }
        if (info != null) {
            // The icon chosen for the app, else the icon pack's, else its own.
            Drawable icon = mIconPackManager.getIcon(cn);
            entry = makeEntry(icon != null ? icon : info.getIcon(mIconDpi), info.getLabel(), user);
        } else if (usePackageIcon) {
            entry = getPackageEntry(cn.getPackageName(), user);
        } else {
            // The default-icon entry is not cached, so every later lookup searches for the
            // activity again.
            entry = new CacheEntry();
            entry.bitmap = getDefaultIconInfo(user).icon;
            entry.color = getDefaultIconInfo(user).color;
            return entry;
        }
        // A package entry is stored under the activity's key as well as under its own.
        mCache.put(key, entry);
        return entry;
    }

    private CacheEntry getPackageEntry(String packageName, UserHandle user) {
        String key = key(packageName, user);
        CacheEntry entry = mCache.get(key);
        if (entry == null) {
            PackageManager pm = mContext.getPackageManager();
            try {
                entry = makeEntry(pm.getApplicationIcon(packageName),
                        pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)), user);
            } catch (PackageManager.NameNotFoundException e) {
                // A package that is not installed gets the default icon, titled with its package
                // name, and that entry is not cached.
                entry = new CacheEntry();
                entry.bitmap = getDefaultIconInfo(user).icon;
                entry.color = getDefaultIconInfo(user).color;
                entry.title = packageName;
                return entry;
            }
            mCache.put(key, entry);
        }
        return entry;
    }

    private CacheEntry makeEntry(Drawable icon, CharSequence title, UserHandle user) {
        CacheEntry entry = new CacheEntry();
        IconFactory factory = IconFactory.obtain(mContext);
        BitmapInfo info = factory.createBadgedInfo(icon, user, 0);
        // Each factory is given back right after one use.
        factory.recycle();
        entry.bitmap = info.icon;
        entry.color = info.color;
        entry.title = title;
        return entry;
    }

    public synchronized boolean isDefaultIcon(Bitmap icon, UserHandle user) {
        // The check compares by identity, so only the very bitmap held as the user's default icon
        // counts.
        return getDefaultIconInfo(user).icon == icon;
    }

    public void applyToShortcut(CacheEntry entry, AppShortcut app) {
        app.title = entry.title;
        app.iconBitmap = entry.bitmap;
        app.iconColor = entry.color;
        // Only one size is cached, so an applied icon is never marked low res.
        app.usingLowResIcon = false;
    }

    /**
     * The system's default app icon, badged for the user.
     */
    public synchronized BitmapInfo getDefaultIconInfo(UserHandle user) {
        BitmapInfo info = mDefaultIcons.get(user);
        // The default icon is made once per user and kept until clear.
        if (info == null) {
            IconFactory factory = IconFactory.obtain(mContext);
            info = factory.createBadgedInfo(
                    mContext.getPackageManager().getDefaultActivityIcon(), user, 0);
            factory.recycle();
            mDefaultIcons.put(user, info);
        }
        return info;
    }

    /**
     * Gives an item that stands for a package the package's title and icon.
     */
    public synchronized void fillFallbackInfo(FallbackItemInfo info, boolean lowRes) {
        CacheEntry entry = getPackageEntry(info.packageName, info.user);
        info.title = entry.title;
        info.iconBitmap = entry.bitmap;
        info.iconColor = entry.color;
    }

    public synchronized void fillIconInfo(AppShortcut info, boolean lowRes) {
        applyToShortcut(getIconEntry(info.componentName, new IconRequestInfo(null), info.user,
                true, lowRes), info);
    }

    /**
     * Forgets every entry, so that icons are made again, as after an update of this app.
     */
    public synchronized void clear() {
        mCache.clear();
        // Icon pack choices are forgotten as well, and default icons are made again on their next
        // use.
        mIconPackManager.clear();
        mDefaultIcons.clear();
    }

    /**
     * Forgets the entries of one package, whose icons may have changed.
     */
    public synchronized void removeIconsForPackage(String packageName, UserHandle user) {
        // Matches the package's activity keys, which start with the package name and a slash, and
        // its package key. The entries of other users stay.
        String suffix = "#" + user.hashCode();
        mCache.keySet().removeIf(key -> key.endsWith(suffix)
                && (key.startsWith(packageName + "/") || key.equals(key(packageName, user))));
    }
}

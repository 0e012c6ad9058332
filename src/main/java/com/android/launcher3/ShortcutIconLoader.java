package com.android.launcher3;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

/**
 * Loads the icons of app shortcuts from the platform.
 */
@TargetApi(Build.VERSION_CODES.N_MR1)
public class ShortcutIconLoader {

    private static final String TAG = "ShortcutIconLoader";

    private static ShortcutIconLoader sInstance;

    private final LauncherApps mLauncherApps;

    private ShortcutIconLoader(Context context) {
        mLauncherApps = context.getSystemService(LauncherApps.class);
    }

    /**
     * One loader per process, built on the application context so the static field keeps no
     * activity alive.
     */
    public static synchronized ShortcutIconLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ShortcutIconLoader(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * The shortcut's icon at {@code densityDpi}, or null when it has none or the launcher may not
     * read it (it is not the default home app, or the user is locked).
     */
    public Drawable getShortcutDrawable(DeepShortcutHelper info, int densityDpi) {
        // LauncherApps refuses access with these exceptions; they turn into a null icon, so
        // callers need only a null check.
        try {
            return mLauncherApps.getShortcutIconDrawable(info.getShortcutInfo(), densityDpi);
        } catch (SecurityException | IllegalStateException e) {
            Log.e(TAG, "Failed to get shortcut icon", e);
            return null;
        }
    }
}

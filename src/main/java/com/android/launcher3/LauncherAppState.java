package com.android.launcher3;

import android.content.Context;
import android.content.pm.LauncherApps;

import androidx.lifecycle.MutableLiveData;

import projekt.launcher.utils.CustomAppFilter;

/**
 * Process-wide launcher state, created on demand: the device profile, the icon cache and the
 * model, which hears of package changes from {@link LauncherApps}.
 */
public class LauncherAppState {

    /**
     * Created on the first getInstance and kept for the life of the process.
     */
    private static LauncherAppState INSTANCE;

    private final Context mContext;

    private final GridSpec mInvariantDeviceProfile;

    private final IconCache mIconCache;

    private final LauncherModel mModel;

    private Launcher mLauncher;

    /** 1 while an icon pack is being applied, else -1. */
    public final MutableLiveData<Integer> iconPackState = new MutableLiveData<>(-1);

    private LauncherAppState(Context context) {
        // The application context, so the process-wide state holds no activity.
        mContext = context.getApplicationContext();
        mInvariantDeviceProfile = new GridSpec(mContext);
        mIconCache = new IconCache(mContext, mInvariantDeviceProfile);
        // Order matters: the icon cache needs the grid spec, and the model needs the cache.
        mModel = new LauncherModel(this, mIconCache, new CustomAppFilter(mContext));
        // Registered once and never removed, as the state lives as long as the process.
        mContext.getSystemService(LauncherApps.class).registerCallback(mModel);
    }

    /**
     * The context is used only on the first call; later calls ignore it.
     */
    public static LauncherAppState getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new LauncherAppState(context);
        }
        return INSTANCE;
    }

    /**
     * The existing state, or null when nothing has created it yet.
     */
    public static LauncherAppState getInstanceNoCreate() {
        // Null until the first getInstance call.
        return INSTANCE;
    }

    public static GridSpec getIDP(Context context) {
        return getInstance(context).getInvariantDeviceProfile();
    }

    public Context getContext() {
        return mContext;
    }

    public GridSpec getInvariantDeviceProfile() {
        return mInvariantDeviceProfile;
    }

    public IconCache getIconCache() {
        return mIconCache;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public IconPackManager getIconPackManager() {
        return mIconCache.getIconPackManager();
    }

    /**
     * The live launcher activity, or null; the same as {@link #getLauncher}.
     */
    public Launcher getActivity() {
        return mLauncher;
    }

    /**
     * The live launcher activity, or null.
     */
    public Launcher getLauncher() {
        return mLauncher;
    }

    /**
     * Launcher passes null from onDestroy only while it is still the registered one.
     */
    public void setLauncher(Launcher launcher) {
        mLauncher = launcher;
    }
}

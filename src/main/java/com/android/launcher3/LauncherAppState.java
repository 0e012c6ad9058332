package com.android.launcher3;

import android.content.Context;

/**
 * Process-wide launcher state, created on demand.
 */
public class LauncherAppState {

    private static LauncherAppState INSTANCE;

    private final Context mContext;

    private Launcher mLauncher;

    private LauncherAppState(Context context) {
        mContext = context.getApplicationContext();
    }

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
        return INSTANCE;
    }

    /**
     * The live launcher activity, or null.
     */
    public Launcher getLauncher() {
        return mLauncher;
    }

    public void setLauncher(Launcher launcher) {
        mLauncher = launcher;
    }
}

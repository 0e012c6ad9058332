package com.android.launcher3;

/**
 * The states the home screen moves between.
 */
public class LauncherState {

    public static final LauncherState NORMAL = new LauncherState(0);
    public static final LauncherState SPRING_LOADED = new LauncherState(1);
    public static final LauncherState OVERVIEW = new LauncherState(2);
    public static final LauncherState ALL_APPS = new LauncherState(3);
    public static final LauncherState BACKGROUND_APP = new LauncherState(4);

    public final int order;

    public LauncherState(int order) {
        this.order = order;
    }

    /**
     * Where the drawer stands in this state: 0 open over the home screen, 1 closed below it.
     */
    public float getVerticalProgress(Launcher launcher) {
        return this == ALL_APPS ? 0f : 1f;
    }
}

package com.android.launcher3;

/**
 * The states the home screen moves between.
 */
public class LauncherState {

    /**
     * The order numbers run from 0 to 4. Only OVERVIEW shows the overview panel.
     */
    public static final LauncherState NORMAL = new LauncherState(0);
    public static final LauncherState SPRING_LOADED = new LauncherState(1);
    public static final LauncherState OVERVIEW = new LauncherState(2, true);
    public static final LauncherState ALL_APPS = new LauncherState(3);
    public static final LauncherState BACKGROUND_APP = new LauncherState(4);

    public final int order;

    /** Whether the overview panel (the recent tasks) is shown in this state. */
    public final boolean isVisible;

    public LauncherState(int order) {
        this(order, false);
    }

    public LauncherState(int order, boolean isVisible) {
        this.order = order;
        this.isVisible = isVisible;
    }

    /**
     * Where the overview panel stands in this state: its X translation and its Y translation as
     * a fraction of its height; shown it stands in place, hidden it is a full height lower.
     */
    public float[] getTranslations(Launcher launcher) {
        // For example, OVERVIEW gives {0, 0}, and every other state gives {0, 1}, one panel height
        // lower.
        return new float[] {0f, isVisible ? 0f : 1f};
    }

    /**
     * Where the drawer stands in this state: 0 open over the home screen, 1 closed below it.
     */
    public float getVerticalProgress(Launcher launcher) {
        // Only ALL_APPS opens the drawer.
        return this == ALL_APPS ? 0f : 1f;
    }
}

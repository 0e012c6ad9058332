package com.android.launcher3;

import android.content.ComponentName;

/**
 * A widget on the workspace.
 */
public class PrioritizedItem extends ItemInfo {

    /** The widget's provider. */
    public ComponentName component;

    /** How far the widget's app has been installed, in percent; 100 when it is ready. */
    public int priority;
}

package com.android.launcher3;

import android.content.ComponentName;

/**
 * A widget on the workspace.
 */
public class WidgetItemInfo extends ItemInfo {

    /** The widget's provider. */
    public ComponentName component;

    /** How far the widget's app has been installed, in percent; 100 when it is ready. */
    public int installProgress;

    /**
     * Restore state bits: bit 0x1 set while the widget's provider is not yet known to be ready,
     * bit 0x10 set when its view may be loaded anyway.
     */
    public int flags;
}

package com.android.launcher3;

/**
 * Device feature flags.
 */
public final class DeviceFlags {

    /** Rounded task corners are drawn on every device. */
    public static final boolean ENABLED = true;
}

package com.android.launcher3;

import android.content.pm.LauncherActivityInfo;

/**
 * What an icon lookup may use: the activity's info when the caller already has it, else null.
 */
public class IconRequestInfo {

    public final LauncherActivityInfo activityInfo;

    public IconRequestInfo(Object activityInfo) {
        // Anything but a LauncherActivityInfo or null fails here with a ClassCastException.
        this.activityInfo = (LauncherActivityInfo) activityInfo;
    }
}

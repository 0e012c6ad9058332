package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;

/**
 * Stands for a package when no activity of it is known, so that its icon can be looked up.
 */
public class FallbackItemInfo extends ItemInfoWithIcon {

    public final String packageName;

    public FallbackItemInfo(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public Intent getIntent() {
        // A new Intent on every call, so a caller may change it without changing this item.
        return new Intent().setComponent(new ComponentName(packageName, ""));
    }
}

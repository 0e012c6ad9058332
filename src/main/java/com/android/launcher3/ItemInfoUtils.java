package com.android.launcher3;

/**
 * Rules shared by item helpers.
 */
public final class ItemInfoUtils {

    /**
     * Apps and shortcuts name a target package; folders and widgets do not.
     */
    public static boolean isSupportedItem(ItemInfo info) {
        // instanceof is false for null, so a null item is never supported.
        return info instanceof AppShortcut || info instanceof ShortcutInfo;
    }
}

/*
 * Shared Comparator that orders shortcut items by title, ignoring case; each argument must be a
 * ShortcutInfo or null, or the cast throws ClassCastException.
 */
package com.android.launcher3;

import java.util.Comparator;

public final class TitleComparator implements Comparator {
    public static final TitleComparator INSTANCE = new TitleComparator();

    @Override
    public final int compare(Object first, Object second) {
        ItemInfo firstInfo = (ShortcutInfo) first;
        ItemInfo secondInfo = (ShortcutInfo) second;

        // Missing items count as equal.
        return firstInfo != null && secondInfo != null ? firstInfo.title.toString().compareToIgnoreCase(secondInfo.title.toString()) : 0;
    }
}

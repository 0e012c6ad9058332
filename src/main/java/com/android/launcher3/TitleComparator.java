package com.android.launcher3;

import android.graphics.Rect;

import com.android.launcher3.folder.Folder;

import java.util.Comparator;

/**
 * Orders shortcuts by title, ignoring case.
 */
public final class TitleComparator implements Comparator {
    public static final TitleComparator get = new TitleComparator();

    @Override
    public final int compare(Object object1, Object object2) {
        // Throws ClassCastException if either argument is not a ShortcutInfo.
        ItemInfo inf1 = (ShortcutInfo) object1;
        ItemInfo inf2 = (ShortcutInfo) object2;
        Rect rect = Folder.sBounds;

        // Missing items count as equal.
        return inf1 != null && inf2 != null ? inf1.title.toString().compareToIgnoreCase(inf2.title.toString()) : 0;
    }
}

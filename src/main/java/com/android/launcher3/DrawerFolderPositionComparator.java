/*
 * Orders drawer folder entries by their position field, ascending; the shared instance serves as a
 * stateless comparator.
 */
package com.android.launcher3;

import java.util.Comparator;

import projekt.launcher.providers.DrawerFolderInfo;

public final class DrawerFolderPositionComparator implements Comparator {
    public static final DrawerFolderPositionComparator instance = new DrawerFolderPositionComparator();

    @Override
    public final int compare(Object first, Object second) {
        DrawerFolderInfo o1 = (DrawerFolderInfo) first;
        DrawerFolderInfo o2 = (DrawerFolderInfo) second;
        // The sign of the difference gives the order, e.g. positions 2 and 5 yield -3, so 2 sorts
        // first.
        return o1.position - o2.position;
    }
}

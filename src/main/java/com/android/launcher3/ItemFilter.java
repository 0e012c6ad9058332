package com.android.launcher3;

import android.content.ComponentName;

import java.util.HashSet;

public abstract class ItemFilter {

    public abstract boolean matchesComponent(ItemInfo info, ComponentName cn);

    /**
     * Returns all the ItemInfos in items that match this filter {@link #matchesComponent(
     * ItemInfo, ComponentName)}. Recurses into folder items if required.
     */
    public final HashSet<ItemInfo> filterMatching(Iterable<ItemInfo> items) {
        // The set drops repeated items, and item types not handled below are ignored.
        HashSet<ItemInfo> filtered = new HashSet<>();
        for (ItemInfo item : items) {
            // Shortcuts without a target component are never added.
            if (item instanceof ShortcutInfo) {
                ShortcutInfo si = (ShortcutInfo) item;
                ComponentName cn = si.getTargetComponent();
                if (cn != null && matchesComponent(si, cn)) {
                    filtered.add(si);
                }
            } else if (item instanceof FolderInfo) {
                // Only matching folder contents are added, never the folder itself, and only one
                // level is scanned.
                for (ShortcutInfo i : ((FolderInfo) item).contents) {
                    ComponentName cn = i.getTargetComponent();
                    if (cn != null && matchesComponent(i, cn)) {
                        filtered.add(i);
                    }
                }
            } else if (item instanceof PrioritizedItem) {
                PrioritizedItem pi = (PrioritizedItem) item;
                ComponentName cn = pi.component;
                if (cn != null && matchesComponent(pi, cn)) {
                    filtered.add(pi);
                }
            }
        }
        return filtered;
    }
}

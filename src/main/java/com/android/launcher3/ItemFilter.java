/*
 * Selects launcher items whose target component passes a subclass-defined test. filterMatching
 * walks the items once. It tests shortcuts directly, tests each shortcut inside a folder one level
 * deep, and tests widgets by their component field. Other item kinds and entries with a null
 * component are skipped. Subclasses supply only matchesComponent, which receives both the item and
 * its resolved component.
 */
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
        // A HashSet, so an item reached twice is returned once.
        HashSet<ItemInfo> filtered = new HashSet<>();
        for (ItemInfo item : items) {
            if (item instanceof ShortcutInfo) {
                ShortcutInfo shortcut = (ShortcutInfo) item;
                ComponentName cn = shortcut.getTargetComponent();
                if (cn != null && matchesComponent(shortcut, cn)) {
                    filtered.add(shortcut);
                }
            } else if (item instanceof FolderInfo) {
                // Only the folder's children can be added; the folder itself never is.
                for (ShortcutInfo child : ((FolderInfo) item).contents) {
                    ComponentName cn = child.getTargetComponent();
                    if (cn != null && matchesComponent(child, cn)) {
                        filtered.add(child);
                    }
                }
            } else if (item instanceof WidgetItemInfo) {
                WidgetItemInfo widget = (WidgetItemInfo) item;
                ComponentName cn = widget.component;
                if (cn != null && matchesComponent(widget, cn)) {
                    filtered.add(widget);
                }
            }
        }
        return filtered;
    }
}

/*
 * Caches the folder item with the smallest position under Folder.ITEM_POS_COMPARATOR. The
 * constructor registers the tracker as a listener on the FolderInfo. getFirstItem computes the
 * item lazily on first use and again only after onItemsChanged clears the cache. The add, remove,
 * update and title callbacks leave the cached item as it is.
 */
package com.android.launcher3;

import com.android.launcher3.folder.Folder;

import java.util.Comparator;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class FolderFirstItemTracker implements FolderInfo.Listener {
    public final FolderInfo info;
    /**
     * Null means not yet computed or cleared by onItemsChanged.
     */
    public ShortcutInfo firstItem;

    public FolderFirstItemTracker(final FolderInfo info) {
        Intrinsics.checkParameterIsNotNull(info, "info");
        this.info = info;
        info.addListener(this);
    }

    public final ShortcutInfo getFirstItem() {
        if(this.firstItem == null) {
            final Iterable contents = this.info.contents;
            Intrinsics.checkExpressionValueIsNotNull(contents, "info.contents");
            final Comparator itemPosComparator = Folder.ITEM_POS_COMPARATOR;
            Intrinsics.checkExpressionValueIsNotNull(itemPosComparator, "Folder.ITEM_POS_COMPARATOR");
            Intrinsics.checkParameterIsNotNull(contents, "$this$minWith");
            Intrinsics.checkParameterIsNotNull(itemPosComparator, "comparator");
            Intrinsics.checkParameterIsNotNull(contents, "$this$minWithOrNull");
            Intrinsics.checkParameterIsNotNull(itemPosComparator, "comparator");
            // Smallest item by position, or null for an empty folder
            final Iterator iterator = contents.iterator();
            Object first;
            if(!iterator.hasNext()) {
                first = null;
            } else {
                first = iterator.next();
                while(iterator.hasNext()) {
                    final Object next = iterator.next();
                    // Only a strictly smaller item replaces the current one, so ties keep the
                    // earliest in iteration order; for positions 3, 1, 1 the second item is kept.
                    if(itemPosComparator.compare(first, next) > 0) {
                        first = next;
                    }
                }
            }
            this.firstItem = (ShortcutInfo)first;
        }
        final ShortcutInfo firstItem = this.firstItem;
        // For an empty folder first is null and this check throws instead of returning null, and
        // because the cache stays null the scan repeats on each call.
        Intrinsics.checkNotNull(firstItem);
        return firstItem;
    }

    @Override
    public final void onUpdate() {
    }

    @Override
    public final void onTitleChanged(final CharSequence title) {
    }

    @Override
    public final void onRemove(final ShortcutInfo item) {
    }

    @Override
    public final void onAdd(final ShortcutInfo item, final int rank) {
    }

    @Override
    public final void onItemsChanged(final boolean animate) {
        // Clearing forces the next getFirstItem to rescan the folder contents.
        this.firstItem = null;
    }
}

package com.android.launcher3;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pairs a helper with a view holder; both references are fixed at construction.
 */
public class RecyclerEntry {
    public final ShortcutInfoHelper owner;
    public final RecyclerView.KgVHM1zecXBPhabJ3 viewHolder;

    public RecyclerEntry(ShortcutInfoHelper owner, RecyclerView.KgVHM1zecXBPhabJ3 viewHolder) {
        this.owner = owner;
        this.viewHolder = viewHolder;
    }
}

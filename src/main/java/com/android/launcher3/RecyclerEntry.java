/*
 * Pairs an IconCache with a RecyclerView view holder; both references are fixed at construction.
 */
package com.android.launcher3;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerEntry {
    public final IconCache owner;
    public final RecyclerView.ViewHolder viewHolder;

    public RecyclerEntry(IconCache owner, RecyclerView.ViewHolder viewHolder) {
        this.owner = owner;
        this.viewHolder = viewHolder;
    }
}

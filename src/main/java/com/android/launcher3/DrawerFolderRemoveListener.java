package com.android.launcher3;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import projekt.launcher.fragments.layout.pages.DrawerFolderFragment;

public final class DrawerFolderRemoveListener implements DialogInterface.OnClickListener {

    public final DrawerFolderFragment.ItemCallback callback;
    public final RecyclerView.DEW2VyjZqU539BuLTHtP1K viewHolder;

    public DrawerFolderRemoveListener(final DrawerFolderFragment.ItemCallback callback,
            final RecyclerView.DEW2VyjZqU539BuLTHtP1K viewHolder) {
        this.callback = callback;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final DrawerFolderFragment.ItemCallback callback = this.callback;
        final RecyclerView.DEW2VyjZqU539BuLTHtP1K viewHolder = this.viewHolder;
        final DrawerFolderFragment.FolderAdapter adapter = callback.this$0.adapter;
        final int position = viewHolder.iedEkhsX9YfsD2jBK7mG40cF();
        // Remove the item only while its position is still inside the list
        if (position < adapter.this$0.items.size()) {
            adapter.this$0.items.remove(position);
            // The list entry is removed first, and the call then receives the same position with a
            // count of 1.
            adapter.amuNIcyUIJT0a5tONItIi.cibR8xOsE9PnO83rm(position, 1);
        }
        // Selection is cleared, items saved and the dialog dismissed even when the position is out
        // of range. A stale click therefore still closes the dialog.
        adapter.this$0.setSelectedItem(null);
        adapter.this$0.saveItems();
        dialog.dismiss();
    }
}

package com.android.launcher3;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import projekt.launcher.fragments.layout.pages.DrawerFolderFragment;

/**
 * The confirm button of the dialog asking to remove a swiped drawer folder: removes the folder
 * and stores the rest.
 */
public final class DrawerFolderRemoveListener implements DialogInterface.OnClickListener {

    public final DrawerFolderFragment.ItemCallback callback;
    public final RecyclerView.ViewHolder viewHolder;

    public DrawerFolderRemoveListener(final DrawerFolderFragment.ItemCallback callback,
            final RecyclerView.ViewHolder viewHolder) {
        this.callback = callback;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final DrawerFolderFragment fragment = callback.getFragment();
        final DrawerFolderFragment.FolderAdapter adapter = fragment.folderAdapter;
        final int position = viewHolder.getAdapterPosition();
        // Remove the item only while its position is still inside the list
        if (position >= 0 && position < fragment.folders.size()) {
            fragment.folders.remove(position);
            // The list entry is removed first, and the call then receives the same position with a
            // count of 1.
            adapter.notifyItemRangeRemoved(position, 1);
        }
        // Selection is cleared, items saved and the dialog dismissed even when the position is out
        // of range. A stale click therefore still closes the dialog.
        fragment.currentFolder = null;
        fragment.saveFolder(null);
        fragment.reloadFolders();
        dialog.dismiss();
    }
}

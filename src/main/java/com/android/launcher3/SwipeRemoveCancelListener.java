package com.android.launcher3;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import projekt.launcher.fragments.layout.pages.DrawerFolderFragment;

/**
 * The cancel button of the dialog asking to remove a swiped drawer folder, and the dialog's
 * cancelling: the folder stays, and its swiped row is drawn back in place.
 */
public final class SwipeRemoveCancelListener
        implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    public final DrawerFolderFragment.ItemCallback callback;
    public final RecyclerView.ViewHolder viewHolder;

    public SwipeRemoveCancelListener(DrawerFolderFragment.ItemCallback callback,
            RecyclerView.ViewHolder viewHolder) {
        this.callback = callback;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing does not call the cancel listener, so the cancel handling runs here first.
        onCancel(dialog);
        dialog.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        int position = viewHolder.getAdapterPosition();
        // A negative position means the row has left the adapter, and nothing is redrawn.
        if (position >= 0) {
            // Rebinding the row draws it back in place, without the swipe offset.
            callback.getFragment().folderAdapter.notifyItemChanged(position);
        }
    }
}

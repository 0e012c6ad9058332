package com.android.launcher3;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import projekt.launcher.R;
import projekt.launcher.fragments.layout.pages.DrawerFolderFragment;
import projekt.launcher.providers.DrawerFolderInfo;

/**
 * A long press on a row of the drawer folders page: renames its folder.
 */
public final class FolderLongClickListener implements View.OnLongClickListener {
    public final DrawerFolderFragment.FolderAdapter adapter;
    public final DrawerFolderInfo folder;
    /** The row's position when it was bound. */
    public final int position;

    public FolderLongClickListener(DrawerFolderFragment.FolderAdapter adapter,
            DrawerFolderInfo folder, int position) {
        this.adapter = adapter;
        this.folder = folder;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        DrawerFolderFragment fragment = FragmentManager.findFragment(view);
        CreateNewFolderDialogBinding dialogBinding =
                CreateNewFolderDialogBinding.inflate(fragment.getLayoutInflater(), null, false);
        dialogBinding.edit.setText(folder.title);
        new Dialogs.DialogBuilder(view.getContext())
                .setTitle(R.string.pages_drawer_folder_rename)
                .setView(dialogBinding.getRoot())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Leading and trailing spaces are dropped, and a blank name leaves the old
                    // title as it is.
                    String name = dialogBinding.edit.getText().toString().trim();
                    if (name.isEmpty()) {
                        return;
                    }
                    folder.title = name;
                    fragment.saveFolder(null);
                    // Only this row is redrawn to show the new title.
                    adapter.notifyItemChanged(position);
                })
                .setNegativeButton(android.R.string.cancel, DismissClickListener.INSTANCE)
                .show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}

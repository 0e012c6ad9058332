package com.android.launcher3;

import android.content.ComponentName;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import projekt.launcher.R;
import projekt.launcher.fragments.layout.pages.DrawerFolderFragment;
import projekt.launcher.providers.DrawerFolderInfo;

/**
 * The add button of the drawer folders page: asks for a name, then opens the app picker for the
 * new folder, which is stored once its apps are picked.
 */
public final class CreateFolderClickListener implements View.OnClickListener {
    public final DrawerFolderFragment fragment;

    public CreateFolderClickListener(DrawerFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        CreateNewFolderDialogBinding dialogBinding =
                CreateNewFolderDialogBinding.inflate(fragment.getLayoutInflater(), null, false);
        new Dialogs.DialogBuilder(fragment.requireContext())
                .setTitle(R.string.pages_drawer_folders_add)
                .setView(dialogBinding.getRoot())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Spaces at either end are dropped. A blank name closes the dialog and makes
                    // no folder.
                    String name = dialogBinding.edit.getText().toString().trim();
                    // The fragment may have been detached before OK is pressed, and navigating
                    // from it would then fail.
                    if (name.isEmpty() || !fragment.isAdded()) {
                        return;
                    }
                    DrawerFolderInfo folder = new DrawerFolderInfo(name);
                    // A new folder goes after the others.
                    folder.position = fragment.folders.size();
                    // Kept on the fragment for the picker to fill; nothing is stored yet.
                    fragment.currentFolder = folder;
                    // An empty selection, so the picker opens with no apps chosen.
                    NavHostFragment.findNavController(fragment).navigate(
                            R.id.drawerFolderSelectFragment,
                            new DrawerTabSelectFragmentArgs(new ComponentName[0]).toBundle());
                })
                .setNegativeButton(android.R.string.cancel, DismissClickListener.INSTANCE)
                .show();
    }
}

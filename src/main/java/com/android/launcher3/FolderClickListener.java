package com.android.launcher3;

import android.content.ComponentName;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.R;
import projekt.launcher.fragments.layout.pages.DrawerFolderFragment;
import projekt.launcher.providers.DrawerFolderInfo;

/**
 * A row of the drawer folders page: makes its folder the one being edited and opens the app
 * picker with the folder's apps ticked.
 */
public final class FolderClickListener implements View.OnClickListener {
    public final DrawerFolderFragment.FolderAdapter adapter;
    /** The row's mark of the folder being edited. */
    public final CheckBox check;
    public final DrawerFolderInfo folder;

    public FolderClickListener(DrawerFolderFragment.FolderAdapter adapter, CheckBox check,
            DrawerFolderInfo folder) {
        this.adapter = adapter;
        this.check = check;
        this.folder = folder;
    }

    @Override
    public void onClick(View view) {
        // The view must sit inside a fragment's view tree, or this lookup throws.
        DrawerFolderFragment fragment = FragmentManager.findFragment(view);
        // From here on the page edits this folder.
        fragment.currentFolder = folder;
        check.setChecked(true);
        List<ComponentName> apps = new ArrayList<>();
        for (String app : folder.getApps()) {
            // Entries that do not parse as a component name are dropped and never reach the
            // picker.
            ComponentName component = ComponentName.unflattenFromString(app);
            if (component != null) {
                apps.add(component);
            }
        }
        NavHostFragment.findNavController(fragment).navigate(R.id.drawerFolderSelectFragment,
                new DrawerTabSelectFragmentArgs(apps.toArray(new ComponentName[0])).toBundle());
    }
}

/*
 * Handles a pick in the icon pack popup for one home-screen item, using state fixed at
 * construction. Each click closes the popup at once and the edit sheet later, then either queues a
 * task on the shared queue or starts the chooser, which gets the item through a static weak
 * reference and the rest as intent extras.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import android.content.pm.LauncherApps;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import projekt.launcher.activities.ChooseIconActivity;
import projekt.launcher.views.EditBottomSheet;

/*
 * Handles clicks in the icon pack popup: the first entry queues an icon task,
 * the others open ChooseIconActivity for the selected icon pack.
 */
public final class IconPackItemClickListener implements AdapterView.OnItemClickListener {

    public final Launcher launcher;
    public final ListPopupWindow popupWindow;
    public final EditBottomSheet bottomSheet;
    public final IconTaskQueue iconTaskQueue;
    public final ItemInfo itemInfo;
    public final boolean isShortcut;
    public final ComponentName componentName;
    /**
     * first holds a List of icon pack package names, indexed by popup position.
     */
    public final Pair iconPacks;

    public IconPackItemClickListener(Launcher launcher, ListPopupWindow popupWindow, EditBottomSheet bottomSheet, IconTaskQueue iconTaskQueue, ItemInfo itemInfo, boolean isShortcut, ComponentName componentName, Pair iconPacks) {
        this.launcher = launcher;
        this.popupWindow = popupWindow;
        this.bottomSheet = bottomSheet;
        this.iconTaskQueue = iconTaskQueue;
        this.itemInfo = itemInfo;
        this.isShortcut = isShortcut;
        this.componentName = componentName;
        this.iconPacks = iconPacks;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Throws a NullPointerException before the popup is touched if no launcher was given.
        Objects.requireNonNull(launcher);
        popupWindow.dismiss();
        (new Handler()).postDelayed(new SheetDismissRunnable(bottomSheet), 350L);
        if (position == 0) {
            (iconTaskQueue).enqueue(new ApplyIconTask(launcher, iconTaskQueue, itemInfo, isShortcut));
        } else {
            // Static, so the chooser reads the item directly; the weak reference alone does not
            // keep it alive.
            ChooseIconActivity.itemInfoReference = new WeakReference<>(itemInfo);
            Intent intent = new Intent(launcher, ChooseIconActivity.class);
            intent.putExtra("app_package", componentName.getPackageName());
            intent.putExtra("app_label", itemInfo.title);
            intent.putExtra("icon_pack_package", (String) ((List) iconPacks.first).get(position));
            intent.putExtra("app_is_shortcut", isShortcut);
            // The chooser runs in a task of its own, apart from the home screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only the second entry also sends the package of each launchable activity for the
            // current user; a package with several activities appears once per activity.
            if (position == 1) {
                ArrayList packageNames = new ArrayList<>();
                for (LauncherActivityInfo info : launcher.getSystemService(LauncherApps.class).getActivityList(null, android.os.Process.myUserHandle())) {
                    packageNames.add(info.getComponentName().getPackageName());
                }
                intent.putExtra("default_apps_infos", packageNames);
            }
            launcher.startActivity(intent);
        }
    }

}

package com.android.launcher3;

import android.content.ComponentName;

/**
 * Gives one app the icon chosen for it ({@code pack/drawable} or a package name), or, without
 * one, the icon it shows by default (the chosen pack's or its own), and shows it on the home
 * screen and in the drawer. The choice is kept, so it outlives a restart.
 */
public class ApplyIconTask implements Runnable {

    public final Launcher launcher;
    public final IconTaskQueue queue;
    public final ItemInfo itemInfo;
    public final boolean isShortcut;
    public final String icon;

    /**
     * Gives the item back its default icon.
     */
    public ApplyIconTask(Launcher launcher, IconTaskQueue queue, ItemInfo itemInfo, boolean isShortcut) {
        this(launcher, queue, itemInfo, isShortcut, null);
    }

    public ApplyIconTask(Launcher launcher, IconTaskQueue queue, ItemInfo itemInfo, boolean isShortcut,
            String icon) {
        this.launcher = launcher;
        this.queue = queue;
        this.itemInfo = itemInfo;
        this.isShortcut = isShortcut;
        this.icon = icon;
    }

    @Override
    public void run() {
        ComponentName component = itemInfo.getTargetComponent();
        // An item without a component has no icon to change. The queue is still told the task is
        // done, so the next task can run.
        if (component == null) {
            queue.taskDone();
            return;
        }
        LauncherAppState app = LauncherAppState.getInstance(launcher);
        // A null icon removes the choice, so the default icon is used again.
        app.getIconPackManager().setCustomIcon(component, icon);
        // All cached icons of the package for this user are dropped, so the reload reads the new
        // icon and not the cached one.
        app.getIconCache().removeIconsForPackage(component.getPackageName(), itemInfo.user);
        // taskDone is called only after the reload on the model thread, so the queue does not move
        // on while this icon is still loading.
        app.getModel().enqueueModelUpdateTask((state, model) -> {
            new IconReloadTask(component).execute(state, model);
            queue.taskDone();
        });
    }
}

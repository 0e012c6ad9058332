package com.android.launcher3.popup;

import android.content.pm.PackageManager;
import android.view.View;

import com.android.launcher3.AppInfoClickListener;
import com.android.launcher3.InstallLinkClickListener;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.PopupItem;
import com.android.launcher3.ShortcutInfo;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.R;
import projekt.launcher.views.EditBottomSheet;

/**
 * The entries of an app's popup that the launcher itself offers, below the app's own shortcuts.
 */
public abstract class SystemShortcut extends PopupItem {

    protected SystemShortcut(int iconResId, int labelResId) {
        super(iconResId, labelResId);
    }

    /**
     * The system shortcuts for the item, in the order shown: "App info" and "Edit app" (its
     * icon) for every app, "Install" for an app that is still pending (not installed yet, or
     * being installed).
     */
    public static List<PopupItem> getShortcuts(Launcher launcher, ItemInfo item) {
        // An empty list for an item without a target activity. showForIcon then opens no popup.
        List<PopupItem> shortcuts = new ArrayList<>();
        if (item.getTargetComponent() == null) {
            return shortcuts;
        }
        shortcuts.add(new AppInfo());
        shortcuts.add(new Edit());
        // isPending dereferences the target component, which the check above has ensured is set.
        if (isPending(launcher, item)) {
            shortcuts.add(new Install());
        }
        return shortcuts;
    }

    /**
     * Whether the item's app is not there yet: its install is under way (install state flags on
     * the item) or the system knows no such app.
     */
    public static boolean isPending(Launcher launcher, ItemInfo item) {
        // Any install state flag on a home screen shortcut counts as pending, without asking the
        // package manager.
        if (item instanceof ShortcutInfo && ((ShortcutInfo) item).status != 0) {
            return true;
        }
        try {
            // Flags 0: only whether the package is known to the system matters.
            launcher.getPackageManager().getApplicationInfo(
                    item.getTargetComponent().getPackageName(), 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /**
     * Opens the bottom sheet with the app's details.
     */
    public static class AppInfo extends SystemShortcut {

        public AppInfo() {
            super(R.drawable.popup_ic_info, R.string.app_info_drop_target_label);
        }

        @Override
        public void onClick(Launcher launcher, ItemInfo itemInfo, View view) {
            new AppInfoClickListener(launcher, itemInfo).onClick(view);
        }
    }

    /**
     * Opens the sheet that changes the app's icon.
     */
    public static class Edit extends SystemShortcut {

        public Edit() {
            super(R.drawable.popup_ic_edit, R.string.edit_app_title);
        }

        @Override
        public void onClick(Launcher launcher, ItemInfo itemInfo, View view) {
            EditBottomSheet.show(launcher, itemInfo);
        }
    }

    /**
     * Opens the app's page in the store, to install it.
     */
    public static class Install extends SystemShortcut {

        public Install() {
            super(R.drawable.popup_ic_install, R.string.install_drop_target_label);
        }

        @Override
        public void onClick(Launcher launcher, ItemInfo itemInfo, View view) {
            new InstallLinkClickListener(itemInfo, launcher).onClick(view);
        }
    }
}

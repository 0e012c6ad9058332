/*
 * Applies a selection result to the drawer folder that a fragment is editing. The folder's
 * contents are replaced by shortcuts for the installed apps whose components appear in the
 * "selected_items" list, each built with the app's label and flagged as a drawer-folder entry.
 * Then the folder is saved, the fragment's current folder is cleared and its folder list is
 * reloaded, in that order.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.os.Bundle;
import android.os.UserHandle;

import java.util.List;

import projekt.launcher.fragments.layout.pages.DrawerFolderFragment;
import projekt.launcher.providers.DrawerFolderInfo;

public final class DrawerFolderResultListener implements FragmentResultListener {
   public final DrawerFolderFragment fragment;

   public DrawerFolderResultListener(DrawerFolderFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onResult(String requestKey, Bundle result) {
      List<ComponentName> selectedItems = result.getParcelableArrayList("selected_items");
      DrawerFolderInfo folder = fragment.currentFolder;
      // A result with no folder being edited (the page was made anew meanwhile) has no target.
      if (folder == null || selectedItems == null) {
         return;
      }
      // Clearing before the rebuild means a selected component that is no longer installed drops
      // out of the folder.
      folder.contents.clear();
      Context context = fragment.requireContext();
      List<LauncherActivityInfo> apps = Utilities.getActivitiesExcludingSelf(context);
      UserHandle user = android.os.Process.myUserHandle();
      int count = apps.size();

      // Rebuild the folder from the installed apps whose components were selected.
      for (int i = 0; i < count; i++) {
         LauncherActivityInfo app = apps.get(i);
         ComponentName componentName = app.getComponentName();
         if (componentName != null) {
            for (ComponentName selected : selectedItems) {
               // Components are compared by flattened string, and the inner loop runs over the
               // whole selection, so a component listed twice in it is added twice.
               if (componentName.flattenToString().equals(selected.flattenToString())) {
                  AppShortcut shortcut = new AppShortcut(context, app, user);
                  shortcut.title = app.getLabel();
                  ShortcutInfo shortcutInfo = new ShortcutInfo(shortcut);
                  shortcutInfo.componentName = componentName.flattenToShortString();
                  shortcutInfo.isDrawerFolder = true;
                  folder.add(shortcutInfo, false);
               }
            }
         }
      }
      fragment.saveFolder(folder);
      // With the current folder cleared, any later result that arrives before a new edit begins
      // returns early at the null check.
      fragment.currentFolder = null;
      fragment.reloadFolders();
   }
}

/*
 * Workspace matcher that accepts only the exact ShortcutInfo instance it was built with, compared
 * by reference.
 */
package com.android.launcher3;

import android.view.View;

import com.android.launcher3.folder.Folder;

public class ShortcutInfoMatcher implements Workspace.ItemMatcher {
    public final ShortcutInfo shortcutInfo;

    public ShortcutInfoMatcher(Folder folder, ShortcutInfo info) {
        this.shortcutInfo = info;
    }

    @Override
    public boolean matches(ItemInfo item, View view) {
        return item == this.shortcutInfo;
    }
}

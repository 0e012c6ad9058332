package com.android.launcher3;

import java.util.ArrayList;

/**
 * A folder on the workspace or in the dock.
 */
public class FolderInfo extends ItemInfo {

    public final ArrayList<ShortcutInfo> contents = new ArrayList<>();

    public FolderInfo() {
        itemType = ITEM_TYPE_FOLDER;
    }
}

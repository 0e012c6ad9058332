package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.os.UserHandle;

/**
 * An item the launcher shows: an app, a shortcut, a folder or a widget, with its place in
 * {@code launcher.db} when it sits on the workspace or the dock.
 */
public class ItemInfo {

    /**
     * Also the id of an item not yet written to the database.
     */
    public static final int NO_ID = -1;

    /** Item types stored in the database. */
    public static final int ITEM_TYPE_APPLICATION = 0;
    public static final int ITEM_TYPE_FOLDER = 2;

    /** An app's shortcut published through the system's shortcut manager. */
    public static final int ITEM_TYPE_DEEP_SHORTCUT = 6;

    /** Containers: the workspace pages and the dock. */
    public static final int CONTAINER_DESKTOP = -100;
    public static final int CONTAINER_HOTSEAT = -101;

    public long id = NO_ID;

    public int itemType;

    /**
     * NO_ID until the item is put on the workspace, the dock or in a folder.
     */
    public long container = NO_ID;

    /**
     * -1, like cellX and cellY below, means not placed yet.
     */
    public long screenId = -1;

    public int cellX = -1;

    public int cellY = -1;

    public CharSequence title;

    /**
     * Items default to the profile this process runs in.
     */
    public UserHandle user = Process.myUserHandle();

    public Intent getIntent() {
        return null;
    }

    public ComponentName getTargetComponent() {
        Intent intent = getIntent();
        // Null both when there is no intent and when the intent names no explicit component.
        return intent == null ? null : intent.getComponent();
    }
}

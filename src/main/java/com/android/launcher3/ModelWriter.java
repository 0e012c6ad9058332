package com.android.launcher3;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.UserManager;

/**
 * Writes workspace and dock items to {@code launcher.db}.
 */
public class ModelWriter {

    public final ModelDbHelper dbHelper;

    private final UserManager mUserManager;

    public ModelWriter(Context context) {
        dbHelper = new ModelDbHelper(context);
        mUserManager = context.getSystemService(UserManager.class);
    }

    /**
     * Places the item at the cell and stores it, giving it its id.
     */
    public void addItemToDatabase(ItemInfo item, long container, long screenId, int cellX, int cellY) {
        item.container = container;
        item.screenId = screenId;
        item.cellX = cellX;
        item.cellY = cellY;
        ContentValues values = new ContentValues();
        // title and intent are stored as null when missing. The loader skips any non-folder row
        // without an intent.
        values.put("title", item.title == null ? null : item.title.toString());
        Intent intent = item.getIntent();
        values.put("intent", intent == null ? null : intent.toUri(0));
        values.put("container", container);
        values.put("screen", screenId);
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        values.put("itemType", item.itemType);
        // Profiles are stored by serial number, and the loader maps them back with
        // getUserForSerialNumber.
        values.put("profileId", mUserManager.getSerialNumberForUser(item.user));
        // insert returns the new row id, or -1 if the insert failed.
        item.id = dbHelper.getWritableDatabase().insert(ModelDbHelper.TABLE_FAVORITES, null, values);
    }

    /**
     * Moves the stored item to the cell.
     */
    public void modifyItemInDatabase(ItemInfo item, long container, long screenId, int cellX, int cellY) {
        item.container = container;
        item.screenId = screenId;
        item.cellX = cellX;
        item.cellY = cellY;
        ContentValues values = new ContentValues();
        values.put("container", container);
        values.put("screen", screenId);
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        // Only the position columns change. The title, intent, type and profile stay as stored.
        dbHelper.getWritableDatabase().update(ModelDbHelper.TABLE_FAVORITES, values, "_id = ?",
                new String[]{String.valueOf(item.id)});
    }

    public void deleteItemFromDatabase(ItemInfo item) {
        dbHelper.getWritableDatabase().delete(ModelDbHelper.TABLE_FAVORITES, "_id = ?",
                new String[]{String.valueOf(item.id)});
    }
}

package com.android.launcher3;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * {@code launcher.db}: one row per item on the workspace, in the dock or in a folder.
 */
public class ModelDbHelper extends SQLiteOpenHelper {

    public static final String TABLE_FAVORITES = "favorites";

    /** True when this run made the database, so that nothing has been placed yet. */
    public boolean created;

    public ModelDbHelper(Context context) {
        // Version 1. onUpgrade does nothing, so raising the version changes no table.
        super(context, "launcher.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "title TEXT,"
                + "intent TEXT,"
                + "container INTEGER,"
                + "screen INTEGER,"
                + "cellX INTEGER,"
                + "cellY INTEGER,"
                + "itemType INTEGER,"
                + "profileId INTEGER)");
        // Set only when this run made the file, on first open of the database. The loader clears
        // it after placing the apps.
        created = true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

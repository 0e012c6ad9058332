package com.android.launcher3;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

import projekt.launcher.R;
import projekt.launcher.activities.backupreset.BackupResetActivity;
import projekt.launcher.activities.backupreset.RestoreActivity;

/**
 * The steps of opening a backup from the list of backups: its three parts are looked up, then the
 * restore screen opens for a backup holding any of them.
 */
public final class BackupFiles {

    private static final String TAG = "BackupFiles";

    private BackupFiles() {
    }

    /**
     * Whether the backup holds settings (hidden apps among them).
     */
    public static boolean hasSettings(Activity activity, BackupSource source) {
        return has(activity, source, BackupHelper.ENTRY_SETTINGS);
    }

    /**
     * Whether the backup holds a home screen: its icons, folders and widgets.
     */
    public static boolean hasHomescreen(Activity activity, BackupSource source) {
        return has(activity, source, BackupHelper.ENTRY_HOMESCREEN);
    }

    /**
     * Whether the backup holds a wallpaper.
     */
    public static boolean hasWallpaper(Activity activity, BackupSource source) {
        return has(activity, source, BackupHelper.ENTRY_WALLPAPER);
    }

    /**
     * Unreadable files count as holding nothing.
     */
    private static boolean has(Activity activity, BackupSource source, String entry) {
        try {
            // Each check reads the backup again through the content resolver.
            return BackupHelper.hasEntry(activity.getContentResolver(), source, entry);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Cannot read " + source.uri, e);
            return false;
        }
    }

    /**
     * Opens the restore screen for the backup, or tells that it is no backup when it holds none of
     * the three parts.
     */
    public static void showResult(Activity activity, BackupSource source, boolean settings,
            boolean homescreen, boolean wallpaper) {
        // The lookup may finish off the main thread, and the toast and the activity start need the
        // UI thread.
        activity.runOnUiThread(() -> {
            // A backup holding none of the three parts is not opened.
            if (!settings && !homescreen && !wallpaper) {
                Toast.makeText(activity, R.string.backup_reset_restore_invalid, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // The restore screen gets the backup through the intent, via source.toIntent.
            activity.startActivity(source.toIntent(new Intent(activity, RestoreActivity.class)));
        });
    }

    /**
     * The lookup is over: the list's progress goes.
     */
    public static void onLookupFinished(Activity activity) {
        ((BackupResetActivity) activity).setLoading(false);
    }

    /**
     * A little after the restore screen opened, another backup may be opened again: taps that
     * came in the meantime were doubles of the first.
     */
    public static void onOpeningSettled(Activity activity) {
        ((BackupResetActivity) activity).setOpening(false);
    }
}

package com.android.launcher3;

import android.content.Intent;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

/**
 * One backup file, {@code <title>.backup}: a zip holding any of {@code launcher.db}, the settings
 * file {@code projekt.launcher_preferences.xml} and {@code wallpaper.png}.
 */
public final class BackupSource {

    /** The extension every backup file name ends with. */
    public static final String EXTENSION = ".backup";

    /** Intent extra carrying {@link #name} next to the intent's data, the backup's uri. */
    public static final String EXTRA_NAME = "backup_name";

    /** The file name, with its extension. */
    public final String name;

    /**
     * The backup file's uri. Reads go through it, and wallpaperFile names its cache file by its
     * hash.
     */
    public final Uri uri;

    public BackupSource(String name, Uri uri) {
        this.name = name;
        this.uri = uri;
    }

    public static BackupSource of(DocumentFile file) {
        return new BackupSource(file.getName(), file.getUri());
    }

    /**
     * The backup an intent made by {@link #toIntent} names, or null when it names none.
     */
    public static BackupSource fromIntent(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return null;
        }
        String name = intent.getStringExtra(EXTRA_NAME);
        // Without the extra, the uri's last path segment is used as the name.
        return new BackupSource(name != null ? name : uri.getLastPathSegment(), uri);
    }

    /**
     * Puts this backup into the intent that opens a screen for it.
     */
    public Intent toIntent(Intent intent) {
        // setData replaces any data the intent already had.
        return intent.setData(uri).putExtra(EXTRA_NAME, name);
    }

    /**
     * The name the user gave the backup: the file name without its extension.
     */
    public String getTitle() {
        // E.g. "home.backup" gives "home"; a name without the extension, or null, is returned
        // unchanged.
        return name != null && name.endsWith(EXTENSION)
                ? name.substring(0, name.length() - EXTENSION.length()) : name;
    }
}

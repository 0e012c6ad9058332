package com.android.launcher3;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.Xml;

import androidx.documentfile.provider.DocumentFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import projekt.launcher.App;

/**
 * Writes backups and reads them back. A backup is a zip with up to three entries: the home
 * screen's database ({@link #ENTRY_HOMESCREEN}), the settings in the format of Android's own
 * preferences file ({@link #ENTRY_SETTINGS}) and the still wallpaper as a PNG
 * ({@link #ENTRY_WALLPAPER}).
 */
public final class BackupHelper {

    private static final String TAG = "BackupHelper";

    public static final String ENTRY_HOMESCREEN = "launcher.db";

    public static final String ENTRY_SETTINGS = "projekt.launcher_preferences.xml";

    public static final String ENTRY_WALLPAPER = "wallpaper.png";

    private static final String DATABASE = "launcher.db";

    private BackupHelper() {
    }

    /**
     * The folder the backups are kept in: {@code backups} among the app's files on the shared
     * storage, where the user can reach them, or in the app's private files when there is none.
     */
    public static DocumentFile backupFolder(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File folder = new File(base, "backups");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Log.w(TAG, "Cannot make " + folder);
        }
        return DocumentFile.fromFile(folder);
    }

    /**
     * The backup files in the folder, newest first.
     */
    public static List<DocumentFile> listBackups(DocumentFile folder) {
        List<DocumentFile> backups = new ArrayList<>();
        if (folder == null) {
            return backups;
        }
        for (DocumentFile file : folder.listFiles()) {
            if (file.isFile() && file.getName() != null
                    && BackupFileFilter.INSTANCE.accept(null, file.getName())) {
                backups.add(file);
            }
        }
        // Comparing b before a gives descending times, so the newest backup comes first.
        backups.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return backups;
    }

    /**
     * Writes {@code <title>.backup} into the backups folder, replacing a backup of that name: the
     * home screen, the settings when {@code withSettings}, and the wallpaper unless it is a live
     * one. Null when the file could not be written; no half-written file is left then.
     */
    public static BackupSource writeBackup(Context context, String title, boolean withSettings) {
        DocumentFile folder = backupFolder(context);
        // E.g. title "home" gives "home.backup".
        String name = title + BackupSource.EXTENSION;
        // An existing backup of this name is reused and overwritten rather than duplicated.
        DocumentFile file = folder.findFile(name);
        if (file == null) {
            file = folder.createFile("application/octet-stream", name);
            if (file == null) {
                Log.e(TAG, "Cannot create " + name);
                return null;
            }
            // Some folders add an extension of their own for the type.
            if (!name.equals(file.getName())) {
                file.renameTo(name);
            }
        }
        ContentResolver resolver = context.getContentResolver();
        // "wt" truncates, so replacing a larger backup leaves none of its old bytes at the end.
        try (OutputStream out = resolver.openOutputStream(file.getUri(), "wt")) {
            if (out == null) {
                throw new FileNotFoundException(file.getUri().toString());
            }
            ZipOutputStream zip = new ZipOutputStream(new BufferedOutputStream(out));
            writeHomescreen(context, zip);
            if (withSettings) {
                zip.putNextEntry(new ZipEntry(ENTRY_SETTINGS));
                // All stored settings are written, whatever their type; writeSettings skips the
                // types it cannot write.
                writeSettings(App.getSharedPrefs().getAll(), zip);
                zip.closeEntry();
            }
            writeWallpaper(context, zip);
            // Only out is closed by the try. finish writes the zip's central directory and flush
            // pushes the buffered bytes into out, so without them the file would be cut short.
            zip.finish();
            zip.flush();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Cannot write " + name, e);
            // This also removes an older backup of the same name, which "wt" had already emptied.
            file.delete();
            return null;
        }
        return BackupSource.of(file);
    }

    /**
     * Adds the home screen's database, as the model has written it so far.
     */
    private static void writeHomescreen(Context context, ZipOutputStream zip) throws IOException {
        File database = context.getDatabasePath(DATABASE);
        // The database is copied into the cache first, so the worker is held only for a file copy
        // and not for the zipping.
        File copy = new File(context.getCacheDir(), "backup-" + DATABASE);
        // Checkpoint and copy run in one task on the worker, so no write lands between them.
        runOnModelThread(() -> {
            LauncherAppState app = LauncherAppState.getInstanceNoCreate();
            // With no model running there is no helper to checkpoint through, and the file is
            // copied as it is.
            if (app != null && database.exists()) {
                // Moves what a write-ahead log still holds into the file itself.
                try (Cursor c = app.getModel().writer.dbHelper.getWritableDatabase()
                        .rawQuery("PRAGMA wal_checkpoint(FULL)", null)) {
                    // rawQuery runs lazily; moving the cursor is what executes the checkpoint.
                    c.moveToFirst();
                }
            }
            // This drops a copy left by an earlier failed run, so the check below reflects this
            // run only.
            copy.delete();
            if (database.exists()) {
                copyFile(database, copy);
            }
            return null;
        });
        // No database file means the backup gets no home screen entry.
        if (!copy.exists()) {
            return;
        }
        zip.putNextEntry(new ZipEntry(ENTRY_HOMESCREEN));
        try (InputStream in = new FileInputStream(copy)) {
            copy(in, zip);
        } finally {
            // The cache copy is removed even when writing it into the zip fails.
            copy.delete();
        }
        zip.closeEntry();
    }

    /**
     * Adds the still wallpaper of the home screen; nothing for a live wallpaper or when the
     * wallpaper may not be read.
     */
    private static void writeWallpaper(Context context, ZipOutputStream zip) throws IOException {
        WallpaperManager wm = WallpaperManager.getInstance(context);
        // A non-null WallpaperInfo means a live wallpaper, which has no image to save.
        if (wm == null || wm.getWallpaperInfo() != null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            // getWallpaperFile needs API 24. Below that, or when it yields nothing, the drawable
            // is used instead.
            if (Utilities.isAtLeastN) {
                try (ParcelFileDescriptor pfd = wm.getWallpaperFile(WallpaperManager.FLAG_SYSTEM)) {
                    if (pfd != null) {
                        bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
                    }
                }
            }
            if (bitmap == null) {
                bitmap = toBitmap(wm.getDrawable());
            }
        } catch (SecurityException | IllegalStateException | IOException e) {
            // A wallpaper that cannot be read only drops its entry; the rest of the backup goes
            // on.
            Log.w(TAG, "Cannot read the wallpaper", e);
        }
        if (bitmap == null) {
            return;
        }
        zip.putNextEntry(new ZipEntry(ENTRY_WALLPAPER));
        // PNG ignores the quality value, so the image is stored lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, zip);
        zip.closeEntry();
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable whose bitmap is null is drawn like any other drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Drawables without an intrinsic size, such as a plain color, report -1 and give no
        // bitmap.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Whether the backup holds the entry.
     */
    public static boolean hasEntry(ContentResolver resolver, BackupSource source, String entry)
            throws IOException {
        try (ZipInputStream zip = openZip(resolver, source)) {
            return seek(zip, entry);
        }
    }

    /**
     * The backup's wallpaper, unpacked into the cache; the file is missing when the backup holds
     * no wallpaper.
     */
    public static File wallpaperFile(Context context, BackupSource source) throws IOException {
        File folder = new File(context.getCacheDir(), "backup-wallpapers");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot make " + folder);
        }
        // One file per backup, so that an image view showing another backup's wallpaper loads anew.
        File file = new File(folder, Integer.toHexString(source.uri.hashCode()) + ".png");
        if (!extractEntry(context.getContentResolver(), source, ENTRY_WALLPAPER, file)) {
            // Otherwise a file left by an earlier extraction would still exist, though the backup
            // now holds no wallpaper.
            file.delete();
        }
        return file;
    }

    /**
     * Sets the backup's wallpaper as the home screen's.
     */
    public static void restoreWallpaper(Context context, BackupSource source) throws IOException {
        File file = wallpaperFile(context, source);
        if (!file.exists()) {
            throw new FileNotFoundException(ENTRY_WALLPAPER);
        }
        WallpaperManager wm = WallpaperManager.getInstance(context);
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            if (Utilities.isAtLeastN) {
                // A null crop hint takes the whole image, true allows the wallpaper to be backed
                // up, and FLAG_SYSTEM targets the home screen wallpaper.
                wm.setStream(in, null, true, WallpaperManager.FLAG_SYSTEM);
            } else {
                wm.setStream(in);
            }
        } catch (SecurityException e) {
            // This way callers only have to handle IOException.
            throw new IOException("Not allowed to set the wallpaper", e);
        }
    }

    /**
     * Replaces every setting by the backup's.
     */
    public static void restoreSettings(Context context, BackupSource source) throws IOException {
        Map<String, Object> values;
        try (ZipInputStream zip = openZip(context.getContentResolver(), source)) {
            if (!seek(zip, ENTRY_SETTINGS)) {
                throw new FileNotFoundException(ENTRY_SETTINGS);
            }
            // readSettings reports malformed XML and bad numbers as IOException.
            values = readSettings(zip);
        }
        SharedPreferences prefs = App.getSharedPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        // Settings the backup lacks are removed one by one: listeners hear of each key.
        for (String key : prefs.getAll().keySet()) {
            if (!values.containsKey(key)) {
                editor.remove(key);
            }
        }
        // These are the types readSettings produces; any other value is skipped.
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                editor.putString(entry.getKey(), (String) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) value);
            } else if (value instanceof Set) {
                @SuppressWarnings("unchecked")
                Set<String> set = (Set<String>) value;
                editor.putStringSet(entry.getKey(), set);
            }
        }
        // commit writes synchronously and reports failure, which apply would not.
        if (!editor.commit()) {
            throw new IOException("Cannot write the settings");
        }
    }

    /**
     * Replaces the home screen's database by the backup's. The model's worker, the only thread
     * that opens the database, does it, with the database closed; the model must load again
     * afterwards ({@link LauncherModel#forceReload()}).
     */
    public static void restoreHomescreen(Context context, BackupSource source) throws IOException {
        // Unpacked first, so that a broken backup leaves the current home screen alone.
        File copy = new File(context.getCacheDir(), "restore-" + DATABASE);
        // Nothing is changed until this extraction succeeds.
        if (!extractEntry(context.getContentResolver(), source, ENTRY_HOMESCREEN, copy)) {
            throw new FileNotFoundException(ENTRY_HOMESCREEN);
        }
        try {
            runOnModelThread(() -> {
                LauncherAppState app = LauncherAppState.getInstanceNoCreate();
                if (app != null) {
                    // The helper is closed so that no connection holds the old file while it is
                    // deleted and replaced.
                    app.getModel().writer.dbHelper.close();
                }
                // Also drops the old database's journal files.
                context.deleteDatabase(DATABASE);
                File database = context.getDatabasePath(DATABASE);
                // The databases folder may not exist yet.
                database.getParentFile().mkdirs();
                copyFile(copy, database);
                return null;
            });
        } finally {
            // The cache copy is removed whether the swap worked or not.
            copy.delete();
        }
    }

    /**
     * Writes settings as Android writes a preferences file, keys in order.
     */
    static void writeSettings(Map<String, ?> values, OutputStream out) throws IOException {
        XmlSerializer xml = Xml.newSerializer();
        xml.setOutput(out, "utf-8");
        xml.startDocument("utf-8", true);
        xml.startTag(null, "map");
        // TreeMap sorts the keys, so equal settings always give byte-identical files.
        for (Map.Entry<String, ?> entry : new TreeMap<>(values).entrySet()) {
            Object value = entry.getValue();
            String tag;
            if (value instanceof String) {
                xml.startTag(null, "string").attribute(null, "name", entry.getKey())
                        .text((String) value).endTag(null, "string");
                continue;
            } else if (value instanceof Set) {
                xml.startTag(null, "set").attribute(null, "name", entry.getKey());
                for (Object item : (Set<?>) value) {
                    // Set items carry no name; readSettings adds any string inside a set to that
                    // set.
                    xml.startTag(null, "string").text(String.valueOf(item)).endTag(null, "string");
                }
                xml.endTag(null, "set");
                continue;
            } else if (value instanceof Boolean) {
                tag = "boolean";
            } else if (value instanceof Integer) {
                tag = "int";
            } else if (value instanceof Long) {
                tag = "long";
            } else if (value instanceof Float) {
                tag = "float";
            } else {
                // Values of other types are left out of the file.
                continue;
            }
            xml.startTag(null, tag).attribute(null, "name", entry.getKey())
                    .attribute(null, "value", String.valueOf(value)).endTag(null, tag);
        }
        xml.endTag(null, "map");
        xml.endDocument();
    }

    /**
     * Reads settings written by {@link #writeSettings}, or a preferences file of Android's.
     */
    static Map<String, Object> readSettings(InputStream in) throws IOException {
        Map<String, Object> values = new HashMap<>();
        try {
            XmlPullParser xml = Xml.newPullParser();
            // A null encoding lets the parser take it from the XML declaration.
            xml.setInput(in, null);
            Set<String> set = null;
            String setName = null;
            for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                // This is checked before the START_TAG filter below, which would skip this
                // END_TAG.
                if (event == XmlPullParser.END_TAG && "set".equals(xml.getName()) && set != null) {
                    values.put(setName, set);
                    set = null;
                }
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = xml.getAttributeValue(null, "name");
                String value = xml.getAttributeValue(null, "value");
                switch (xml.getName()) {
                    case "string":
                        if (set != null) {
                            set.add(xml.nextText());
                        } else if (name != null) {
                            // nextText reads the text and moves past the end tag.
                            values.put(name, xml.nextText());
                        }
                        break;
                    case "set":
                        set = new HashSet<>();
                        setName = name;
                        break;
                    case "boolean":
                        // parseBoolean never throws: anything but "true", ignoring case, is false,
                        // even a missing value.
                        values.put(name, Boolean.parseBoolean(value));
                        break;
                    case "int":
                        // A missing or malformed value throws NumberFormatException, reported as
                        // "Not a settings file".
                        values.put(name, Integer.parseInt(value));
                        break;
                    case "long":
                        values.put(name, Long.parseLong(value));
                        break;
                    case "float":
                        values.put(name, Float.parseFloat(value));
                        break;
                    default:
                        break;
                }
            }
        } catch (XmlPullParserException | NumberFormatException | NullPointerException e) {
            throw new IOException("Not a settings file", e);
        }
        // A tag without a name attribute, e.g. <int value="3"/>, was stored under the null key and
        // is dropped here.
        values.remove(null);
        return values;
    }

    private static ZipInputStream openZip(ContentResolver resolver, BackupSource source)
            throws IOException {
        InputStream in = resolver.openInputStream(source.uri);
        if (in == null) {
            throw new FileNotFoundException(source.uri.toString());
        }
        // The caller closes the zip, which also closes the uri's stream.
        return new ZipInputStream(new BufferedInputStream(in));
    }

    /**
     * Moves the zip to the start of the entry; false when there is no such entry.
     */
    private static boolean seek(ZipInputStream zip, String entry) throws IOException {
        // The stream stops just past the entry's header, so later reads return that entry's bytes.
        // It only moves forward, so each lookup opens the file anew.
        for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
            if (entry.equals(e.getName())) {
                return true;
            }
        }
        return false;
    }

    private static boolean extractEntry(ContentResolver resolver, BackupSource source,
            String entry, File target) throws IOException {
        try (ZipInputStream zip = openZip(resolver, source)) {
            if (!seek(zip, entry)) {
                return false;
            }
            // An existing target file is overwritten.
            try (OutputStream out = new FileOutputStream(target)) {
                copy(zip, out);
            }
            return true;
        }
    }

    private interface IoTask {
        Void run() throws IOException;
    }

    /**
     * Runs the task on the model's worker, where the database is used, and waits for it; on the
     * calling thread when no model is running.
     */
    private static void runOnModelThread(IoTask task) throws IOException {
        if (LauncherAppState.getInstanceNoCreate() == null) {
            task.run();
            return;
        }
        FutureTask<Void> future = new FutureTask<>(task::run);
        // The caller blocks until the worker runs the task; called from the worker itself, it
        // would wait forever.
        new Handler(LauncherModel.getWorkerLooper()).post(future);
        try {
            future.get();
        } catch (InterruptedException e) {
            // The interrupt flag is restored so that callers further up still see it.
            Thread.currentThread().interrupt();
            throw new IOException(e);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            // An IOException from the task is rethrown as it is, not wrapped.
            if (cause instanceof IOException) {
                throw (IOException) cause;
            }
            throw new IOException(cause);
        }
    }

    private static void copyFile(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            copy(in, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream; a read of 0 bytes writes nothing.
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
    }
}

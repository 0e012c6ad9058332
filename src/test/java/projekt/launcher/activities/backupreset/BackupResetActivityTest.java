package projekt.launcher.activities.backupreset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import projekt.launcher.App;
import projekt.launcher.Phone;
import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivityTest;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackupResetActivityTest {

    private Activity list;

    @Before
    public void setUp() throws Exception {
        // Each test starts from the same state: the first start is already marked done.
        App.getSharedPrefs().edit().putBoolean("pref_first_start", false).apply();
        SettingsActivityTest.openSettings();
        SettingsActivityTest.tap("Backup and restore");
        list = Phone.topActivity();
        // Every test reaches the list through the settings, as a user would. The imports below
        // rely on `list` being the BackupResetActivity.
        assertTrue(list instanceof BackupResetActivity);
    }

    @Test
    public void anImportedBackupJoinsTheList() throws Exception {
        // The list starts empty, so the imported file is the only backup and its row is the first.
        assertTrue(Phone.texts(Phone.topWindow()).contains("No backups yet"));
        // The title shown is the file name without ".backup": "Friday.backup" is listed as
        // "Friday".
        File picked = new File(Phone.context().getCacheDir(), "Friday.backup");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(picked))) {
            // A zip that holds only the preferences entry is enough to pass as a backup. "<map />"
            // is an empty preferences map.
            zip.putNextEntry(new ZipEntry("projekt.launcher_preferences.xml"));
            zip.write("<map />".getBytes());
        }

        pick(Uri.fromFile(picked));

        List<String> texts = Phone.texts(Phone.topWindow());
        assertTrue(texts.toString(), texts.contains("Friday"));
        assertFalse(texts.contains("No backups yet"));
        // Importing copies the picked file into "backups" under the external files directory,
        // keeping its name.
        assertTrue(new File(Phone.context().getExternalFilesDir(null), "backups/Friday.backup").isFile());
    }

    @Test
    public void aFileOfAnotherTypeIsRefused() throws Exception {
        File picked = new File(Phone.context().getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write("hello".getBytes());
        }

        pick(Uri.fromFile(picked));

        assertEquals("This file is not a launcher backup", ShadowToast.getTextOfLatestToast());
        assertTrue(Phone.texts(Phone.topWindow()).contains("No backups yet"));
        // `list()` returns null for a directory that does not exist, which would throw here. So
        // "backups" must exist even when nothing was imported.
        assertEquals(0, new File(Phone.context().getExternalFilesDir(null), "backups").list().length);
    }

    @Test
    public void theMenuOpensTheNewestBackup() throws Exception {
        // Without backups the menu's restore action only tells so.
        list.findViewById(R.id.restore_latest_button).performClick();
        assertEquals("No backups yet", ShadowToast.getTextOfLatestToast());

        File picked = new File(Phone.context().getCacheDir(), "Friday.backup");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(picked))) {
            // A zip holding only "launcher.db" also counts as a backup. Sixteen zero bytes are
            // enough for the import.
            zip.putNextEntry(new ZipEntry("launcher.db"));
            zip.write(new byte[16]);
        }
        pick(Uri.fromFile(picked));
        list.findViewById(R.id.restore_latest_button).performClick();
        Phone.runClock(300);

        assertTrue(Phone.topActivity() instanceof RestoreActivity);
        // The restore opens the copy in "backups", not the picked file in the cache.
        assertTrue(Phone.topActivity().getIntent().getData().getPath().endsWith("backups/Friday.backup"));
    }

    /**
     * Opens the system's file picker from the menu and picks the file there.
     */
    private void pick(Uri file) throws Exception {
        list.findViewById(R.id.import_button).performClick();
        Phone.runClock(100);
        // The picker belongs to another app, so it is only recorded. The last entry is the one
        // this click started.
        Intent picker = Phone.otherAppsStarted.get(Phone.otherAppsStarted.size() - 1);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // Hands back the file as if the user had picked it in the picker.
        shadowOf(list).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
        // One second in all, in 100 ms steps, for the copy and the list to refresh.
        for (int i = 0; i < 10; i++) {
            Phone.runClock(100);
        }
    }
}

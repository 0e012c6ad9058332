package projekt.launcher.activities.backupreset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import projekt.launcher.App;
import projekt.launcher.Phone;
import projekt.launcher.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackupActivityTest {

    @Before
    public void setUp() throws Exception {
        // Skips the intro; this flag also shows up later in the saved settings.
        App.getSharedPrefs().edit().putBoolean("pref_first_start", false).apply();
        Phone.installApp("com.example.mail", "Mail", "com.example.mail.Main");
        Phone.installApp("com.example.maps", "Maps", "com.example.maps.Main");
        // A 40×80 red wallpaper, so the saved PNG can be checked by width and by a pixel.
        Bitmap wallpaper = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(Color.RED);
        WallpaperManager.getInstance(Phone.context()).setBitmap(wallpaper);
        Phone.start(Phone.homeIntent());
    }

    @Test
    public void aBackupWithATitleIsListedAndHoldsTheHomeScreenSettingsAndWallpaper() throws Exception {
        Activity list = openBackupList();
        list.findViewById(R.id.create_button).performClick();
        Phone.runClock(100);

        BackupActivity backup = (BackupActivity) Phone.topActivity();
        EditText title = backup.findViewById(R.id.title);
        // The name starts as today's date, the settings are in, the home screen is previewed.
        assertEquals(DateFormat.getDateInstance().format(new Date()), title.getText().toString());
        assertTrue(((CheckBox) backup.findViewById(R.id.checkbox_settings)).isChecked());
        // The preview is built as soon as the screen opens.
        assertNotNull(backup.previewBitmap);

        title.setText("Monday");
        backup.findViewById(R.id.backup_apply).performClick();
        // Saving finishes by closing the screen, which this waits for.
        waitWhileOnTop(backup);
        assertEquals("Saved Monday.backup", ShadowToast.getTextOfLatestToast());

        // Back in the list, which the phone hands the result, the backup shows at once.
        assertSame(list, Phone.topActivity());
        // The list shows the new backup without being reopened.
        assertTrue(Phone.texts(Phone.topWindow()).contains("Monday"));
        // Backups go under the app's external files folder, named by title plus ".backup".
        File file = new File(Phone.context().getExternalFilesDir(null), "backups/Monday.backup");
        try (ZipFile zip = new ZipFile(file)) {
            // A backup is a zip of the launcher database, the app's settings file and the
            // wallpaper.
            assertEquals(Set.of("launcher.db", "projekt.launcher_preferences.xml", "wallpaper.png"),
                    names(zip));
            String settings = new String(read(zip, "projekt.launcher_preferences.xml"),
                    StandardCharsets.UTF_8);
            // The value set in setUp must be in the saved settings.
            assertTrue(settings, settings.contains("<boolean name=\"pref_first_start\" value=\"false\" />"));
            byte[] png = read(zip, "wallpaper.png");
            Bitmap wallpaper = BitmapFactory.decodeByteArray(png, 0, png.length);
            assertEquals(40, wallpaper.getWidth());
            // Pixel (20, 40) is the centre of the 40×80 wallpaper.
            assertEquals(Color.RED, wallpaper.getPixel(20, 40));
        }
    }

    @Test
    public void withoutTheSettingsBoxTheBackupLeavesTheSettingsOut() throws Exception {
        Activity list = openBackupList();
        list.findViewById(R.id.create_button).performClick();
        Phone.runClock(100);
        BackupActivity backup = (BackupActivity) Phone.topActivity();
        ((EditText) backup.findViewById(R.id.title)).setText("Plain");
        // The settings box starts ticked, so this click unticks it.
        backup.findViewById(R.id.checkbox_settings).performClick();
        backup.findViewById(R.id.backup_apply).performClick();
        waitWhileOnTop(backup);

        File file = new File(Phone.context().getExternalFilesDir(null), "backups/Plain.backup");
        try (ZipFile zip = new ZipFile(file)) {
            // Without settings, only the database and the wallpaper are saved.
            assertEquals(Set.of("launcher.db", "wallpaper.png"), names(zip));
        }
    }

    @Test
    public void aBlankTitleCannotBeSaved() throws Exception {
        Activity list = openBackupList();
        list.findViewById(R.id.create_button).performClick();
        Phone.runClock(100);
        BackupActivity backup = (BackupActivity) Phone.topActivity();
        ((EditText) backup.findViewById(R.id.title)).setText("   ");
        // A title of only spaces counts as blank and disables saving.
        assertFalse(backup.findViewById(R.id.backup_apply).isEnabled());
        ((EditText) backup.findViewById(R.id.title)).setText("x");
        assertTrue(backup.findViewById(R.id.backup_apply).isEnabled());
    }

    private static Activity openBackupList() throws Exception {
        // Started by class name, the way the launcher's settings reach it.
        Phone.start(new Intent().setClassName(Phone.context(),
                "projekt.launcher.activities.backupreset.BackupResetActivity"));
        return Phone.topActivity();
    }

    private static void waitWhileOnTop(Activity activity) throws Exception {
        // Up to 50 steps of 100 ms, 5 s of clock, before failing if the screen is still on top.
        for (int i = 0; i < 50 && Phone.topActivity() == activity; i++) {
            Phone.runClock(100);
        }
        assertFalse(Phone.topActivity() == activity);
    }

    /**
     * The phone hands the list the result of the screen it opened, as the system does.
     */
    private static Set<String> names(ZipFile zip) {
        // A set, so the checks ignore the order the zip lists its entries in.
        Set<String> names = new HashSet<>();
        zip.stream().map(ZipEntry::getName).forEach(names::add);
        return names;
    }

    private static byte[] read(ZipFile zip, String name) throws Exception {
        // A missing entry makes this throw rather than return empty bytes.
        try (InputStream in = zip.getInputStream(zip.getEntry(name))) {
            return in.readAllBytes();
        }
    }
}

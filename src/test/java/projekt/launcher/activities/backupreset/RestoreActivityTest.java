package projekt.launcher.activities.backupreset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.CellLayout;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.ModelDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import projekt.launcher.App;
import projekt.launcher.Phone;
import projekt.launcher.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RestoreActivityTest {

    private WallpaperManager wallpapers;

    @Before
    public void setUp() throws Exception {
        App.getSharedPrefs().edit().putBoolean("pref_first_start", false).apply();
        // Two apps so the home screen has icons; only Mail is ever moved.
        Phone.installApp("com.example.mail", "Mail", "com.example.mail.Main");
        Phone.installApp("com.example.maps", "Maps", "com.example.maps.Main");
        wallpapers = WallpaperManager.getInstance(Phone.context());
        // Red goes into the backup. Blue is set after it, so red after the restore proves the
        // wallpaper came back.
        wallpapers.setBitmap(solid(Color.RED));
        Phone.start(Phone.homeIntent());
        // Gives the launcher time to bind its first page before `cellOf` reads it.
        Phone.runClock(500);
    }

    @Test
    public void restoringABackupBringsBackTheHomeScreenTheSettingsAndTheWallpaper() throws Exception {
        // Taken before the backup and compared after the restore.
        String cell = cellOf("Mail");
        Activity list = makeBackup("Before");

        // The user moves an icon, turns the dock's search bar off and sets another wallpaper.
        moveIcon("Mail", 2, 3);
        // Without this check, a `moveIcon` that did nothing would let the final comparison pass
        // with no restore at all.
        assertEquals("2,3", cellOf("Mail"));
        // `commit`, not `apply`: the change is written at once, so the state the restore must undo
        // is in place.
        App.getSharedPrefs().edit().putBoolean("pref_show_dock_search_bar", false).commit();
        wallpapers.setBitmap(solid(Color.BLUE));

        // The backup, opened from the list, shows its wallpaper and offers its three parts.
        RecyclerView rows = list.findViewById(R.id.backup_list);
        // Row 0 is the only backup, "Before".
        rows.getChildAt(0).performClick();
        Phone.runClock(200);
        RestoreActivity restore = (RestoreActivity) Phone.topActivity();
        // The apply button is enabled once the backup has been read. Waits at most 20 × 100 ms = 2
        // s.
        for (int i = 0; i < 20 && !restore.findViewById(R.id.restore_apply).isEnabled(); i++) {
            Phone.runClock(100);
        }
        assertNotNull(((ImageView) restore.findViewById(R.id.image_wallpaper)).getDrawable());
        for (int id : new int[]{R.id.checkbox_wallpaper, R.id.checkbox_settings, R.id.checkbox_homescreen}) {
            CheckBox box = restore.findViewById(id);
            // Every part the backup holds is offered enabled and checked by default.
            assertTrue(box.isEnabled() && box.isChecked());
        }

        // Kept to show that the restore replaces the launcher (see the check below).
        Launcher before = LauncherAppState.getInstanceNoCreate().getLauncher();
        restore.findViewById(R.id.restore_apply).performClick();
        // Waits at most 3 s for the restore to leave the screen, then 500 ms for the new launcher.
        for (int i = 0; i < 30 && Phone.topActivity() == restore; i++) {
            Phone.runClock(100);
        }
        Phone.runClock(500);
        assertEquals("Backup restored", ShadowToast.getTextOfLatestToast());

        // The launcher, made anew with the settings of the backup, shows the dock's search bar.
        assertTrue(App.getSharedPrefs().getBoolean("pref_show_dock_search_bar", true));
        Launcher launcher = LauncherAppState.getInstanceNoCreate().getLauncher();
        assertTrue(launcher != before && Phone.topActivity() == launcher);
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.search_container_hotseat).getVisibility());
        assertEquals(cell, cellOf("Mail"));
        // Pixel (5,5) lies inside the 40 × 80 bitmap.
        assertEquals(Color.RED, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(5, 5));
    }

    @Test
    public void onlyTheCheckedPartsAreRestored() throws Exception {
        String cell = cellOf("Mail");
        makeBackup("Before");
        moveIcon("Mail", 2, 3);
        App.getSharedPrefs().edit().putBoolean("pref_show_dock_search_bar", false).commit();

        // Opens the restore straight on the backup's file Uri, as a tap on its row does.
        Phone.start(new Intent().setClassName(Phone.context(),
                "projekt.launcher.activities.backupreset.RestoreActivity")
                .setData(android.net.Uri.fromFile(new java.io.File(
                        Phone.context().getExternalFilesDir(null), "backups/Before.backup"))));
        RestoreActivity restore = (RestoreActivity) Phone.topActivity();
        for (int i = 0; i < 20 && !restore.findViewById(R.id.restore_apply).isEnabled(); i++) {
            Phone.runClock(100);
        }
        // Both boxes start checked, so these clicks uncheck them and leave only the home screen.
        restore.findViewById(R.id.checkbox_settings).performClick();
        restore.findViewById(R.id.checkbox_wallpaper).performClick();
        restore.findViewById(R.id.restore_apply).performClick();
        for (int i = 0; i < 30 && Phone.topActivity() == restore; i++) {
            Phone.runClock(100);
        }
        Phone.runClock(500);

        // Settings were not checked, so the false written after the backup stays.
        assertFalse(App.getSharedPrefs().getBoolean("pref_show_dock_search_bar", true));
        assertEquals(cell, cellOf("Mail"));
    }

    @Test
    public void aFileWithoutAnyPartIsRefused() throws Exception {
        java.io.File file = new java.io.File(Phone.context().getCacheDir(), "empty.backup");
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(
                new java.io.FileOutputStream(file))) {
            // The zip's only entry is none of the parts, so there is nothing to restore. One byte
            // keeps the entry from being empty.
            zip.putNextEntry(new java.util.zip.ZipEntry("notes.txt"));
            zip.write(1);
        }
        Phone.start(new Intent().setClassName(Phone.context(),
                "projekt.launcher.activities.backupreset.RestoreActivity")
                .setData(android.net.Uri.fromFile(file)));
        // The activity is expected to finish itself. Waits at most 2 s.
        for (int i = 0; i < 20 && Phone.topActivity() instanceof RestoreActivity; i++) {
            Phone.runClock(100);
        }
        assertFalse(Phone.topActivity() instanceof RestoreActivity);
        assertEquals("This file is not a launcher backup", ShadowToast.getTextOfLatestToast());
    }

    private static Bitmap solid(int color) {
        // 40 × 80 ARGB_8888, filled with one colour.
        Bitmap bitmap = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Makes a backup as the user does, from the list; returns the list, showing it.
     */
    private static Activity makeBackup(String title) throws Exception {
        Phone.start(new Intent().setClassName(Phone.context(),
                "projekt.launcher.activities.backupreset.BackupResetActivity"));
        Activity list = Phone.topActivity();
        list.findViewById(R.id.create_button).performClick();
        // Gives the click time to open the backup screen, whose title is set next.
        Phone.runClock(100);
        Activity backup = Phone.topActivity();
        ((EditText) backup.findViewById(R.id.title)).setText(title);
        backup.findViewById(R.id.backup_apply).performClick();
        // Waits at most 50 × 100 ms = 5 s for the backup to be written and its screen to close.
        for (int i = 0; i < 50 && Phone.topActivity() == backup; i++) {
            Phone.runClock(100);
        }
        return list;
    }

    /**
     * Moves the icon in the database and has the launcher show it there, as a drag would.
     */
    private static void moveIcon(String title, int cellX, int cellY) throws Exception {
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        ContentValues values = new ContentValues();
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        // Writes through the model's own database helper, so the reload below reads the new cell.
        app.getModel().writer.dbHelper.getWritableDatabase().update(
                ModelDbHelper.TABLE_FAVORITES, values, "title = ?", new String[]{title});
        // Without the reload the launcher would keep showing the old cell.
        app.getModel().forceReload();
        Phone.runClock(300);
    }

    /**
     * Where the launcher shows the app's icon on its first page, as "x,y".
     */
    private static String cellOf(String title) throws Exception {
        Launcher launcher = LauncherAppState.getInstanceNoCreate().getLauncher();
        // Lets pending binds reach the views before the page is read.
        Phone.runClock(100);
        CellLayout page = (CellLayout) launcher.workspace.getChildAt(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            View icon = page.getChildAt(i);
            if (icon instanceof TextView && title.contentEquals(((TextView) icon).getText())) {
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) icon.getLayoutParams();
                return lp.cellX + "," + lp.cellY;
            }
        }
        // "none" rather than an exception, so a missing icon shows as a plain mismatch in the
        // assertion.
        return "none";
    }
}

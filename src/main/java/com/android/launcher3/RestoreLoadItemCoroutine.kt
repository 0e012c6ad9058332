/*
 * Fills the restore screen from a backup source: it shows the wallpaper preview, then checks which
 * of three entries the backup holds and enables and ticks the matching checkboxes. The entry
 * checks run on the caller's dispatcher, while every view change switches to Dispatchers.Main. If
 * no entry is found, or reading throws IOException, a toast appears and the activity finishes.
 */
package com.android.launcher3

import android.net.Uri
import android.util.Log
import android.widget.Toast
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import projekt.launcher.R
import projekt.launcher.activities.backupreset.RestoreActivity

/**
 * Loads item
 *
 * @param source The backup source
 */
internal suspend fun RestoreActivity.loadItem(source: BackupSource) {
    try {
        // Load wallpaper first
        val wallpaperFile = BackupHelper.wallpaperFile(this@loadItem, source)

        withContext(Dispatchers.Main) {
            binding.imageWallpaper.setImageURI(Uri.fromFile(wallpaperFile))
            // Runs only after the preview image is set, so the enter transition starts with the
            // wallpaper in place.
            startPostponedEnterTransition()
        }

        // Check which entries the backup contains
        hasWallpaper = BackupHelper.hasEntry(contentResolver, source, "wallpaper.png")
        hasSettings = BackupHelper.hasEntry(contentResolver, source, "projekt.launcher_preferences.xml")
        hasHomescreen = BackupHelper.hasEntry(contentResolver, source, "launcher.db")

        withContext(Dispatchers.Main) {
            binding.checkboxWallpaper.isEnabled = hasWallpaper
            binding.checkboxSettings.isEnabled = hasSettings
            binding.checkboxHomescreen.isEnabled = hasHomescreen

            binding.checkboxWallpaper.isChecked = hasWallpaper
            binding.checkboxSettings.isChecked = hasSettings
            binding.checkboxHomescreen.isChecked = hasHomescreen

            setLoading(false)

            // None of the entries exist, show an error and finish
            if (!hasWallpaper && !hasSettings && !hasHomescreen) {
                Toast.makeText(
                    this@loadItem,
                    R.string.backup_reset_restore_invalid,
                    Toast.LENGTH_SHORT
                ).show()
                finishAfterTransition()
            }
        }
    } catch (e: IOException) {
        Log.e("Restore", "Failed to load item", e)

        // An IOException from the wallpaper load or the entry checks gets the same toast and exit
        // as an empty backup.
        withContext(Dispatchers.Main) {
            Toast.makeText(
                this@loadItem,
                R.string.backup_reset_restore_invalid,
                Toast.LENGTH_SHORT
            ).show()
            finishAfterTransition()
        }
    }
}

package com.android.launcher3

import projekt.launcher.activities.backupreset.BackupActivity

/**
 * The outcome of [performBackup]: the backup written, or null when it could not be written.
 */
class BackupResult(@JvmField val data: BackupSource?)

/**
 * Writes `<title>.backup` into the backups folder: the home screen, the settings when the
 * activity's settings box is checked, and the wallpaper. Runs off the main thread.
 */
fun performBackup(activity: BackupActivity, title: String): BackupResult =
    BackupResult(BackupHelper.writeBackup(activity, title, activity.binding.checkboxSettings.isChecked))

package com.android.launcher3

import kotlinx.coroutines.CoroutineScope
import projekt.launcher.activities.backupreset.BackupActivity

/**
 * The work of BackupActivity's save button, launched in its lifecycle scope: saves the backup.
 */
class BackupSaveBlock(private val activity: BackupActivity) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs doBackup in the coroutine that the lifecycle scope launched.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        activity.doBackup()
    }
}

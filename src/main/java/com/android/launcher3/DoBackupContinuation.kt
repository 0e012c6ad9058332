/*
 * Backs up under the title field's text: progress shows while the backup runs on the IO
 * dispatcher, then success toasts, sets RESULT_OK and finishes.
 */
package com.android.launcher3

import android.app.Activity
import android.widget.Toast
import projekt.launcher.R
import projekt.launcher.activities.backupreset.BackupActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BackupActivity.doBackup() {
    runOnUiThread(ProgressUpdate(this, true))

    // Slashes become underscores, e.g. "a/b" gives "a_b".
    val title = binding.title.text.toString().replace('/', '_')

    val result = withContext(Dispatchers.IO) {
        performBackup(this@doBackup, title)
    }

    runOnUiThread(ProgressUpdate(this, false))

    // Null data returns early: no toast, no result, and the activity stays open.
    val data = result.data ?: return
    Toast.makeText(
        this,
        String.format(
            getString(R.string.backup_successful),
            (data as BackupSource).name
        ),
        Toast.LENGTH_SHORT
    ).show()
    setResult(Activity.RESULT_OK)
    finishAfterTransition()
}

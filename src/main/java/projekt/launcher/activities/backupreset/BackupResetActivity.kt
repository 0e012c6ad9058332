package projekt.launcher.activities.backupreset

import android.app.Activity
import android.os.Handler
import android.util.Log

import com.android.launcher3.BackupFiles
import com.android.launcher3.BackupSource

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

import java.io.IOException

private suspend fun CoroutineScope.loadProfileBackup(
    activity: Activity,
    file: BackupSource
) {
    // Only IOException is caught; any other failure from the loads or callbacks propagates to the
    // caller's scope, and a failed load skips both completion callbacks.
    try {
        // The three parts of the backup are read in parallel and applied together
        val hide = async(Dispatchers.IO) { BackupFiles.loadFirst(activity, file) }
        val widget = async(Dispatchers.IO) { BackupFiles.loadSecond(activity, file) }
        val theme = async(Dispatchers.IO) { BackupFiles.loadThird(activity, file) }
        // showResult starts only after all three loads have completed.
        BackupFiles.showResult(
            activity,
            file,
            hide.await(),
            widget.await(),
            theme.await()
        )
        activity.runOnUiThread { BackupFiles.onFinishedFirst(activity) }
        // onFinishedSecond runs on the main thread 500 ms after posting, independent of when
        // onFinishedFirst actually executes.
        Handler(activity.mainLooper).postDelayed({
            BackupFiles.onFinishedSecond(activity)
        }, 500L)
    } catch (e: IOException) {
        Log.e("Backup", "Failed to load profile backup", e)
    }
}

package projekt.launcher.activities.backupreset

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.lifecycle.lifecycleScope
import com.android.launcher3.ActivityThemeHelper
import com.android.launcher3.BackupHelper
import com.android.launcher3.BackupSource
import com.android.launcher3.BaseActivity
import com.android.launcher3.LauncherAppState
import com.android.launcher3.ProfileToolbarHolder
import com.android.launcher3.Utilities
import com.android.launcher3.RestoreActivityBinding
import com.android.launcher3.loadItem
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import projekt.launcher.R

/**
 * Restores a backup, the intent's data: shows its wallpaper and the parts it holds, and restores
 * the parts left checked. The launcher then shows the restored home screen and settings.
 */
class RestoreActivity : BaseActivity() {

  lateinit var binding: RestoreActivityBinding

  var hasWallpaper = false
  var hasSettings = false
  var hasHomescreen = false

  private lateinit var source: BackupSource

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    ActivityThemeHelper(this).apply {
      applyAccentTheme()
      applySystemBarsStyle()
    }

    binding = RestoreActivityBinding.inflate(layoutInflater)
    setContentView(binding.root)
    supportActionBar?.let { actionBar ->
      Utilities.setupActionBar(this@RestoreActivity, actionBar)
      actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
      val toolbar = ProfileToolbarHolder.inflate(layoutInflater, null, false)
      toolbar.back.setOnClickListener { finishAfterTransition() }
      toolbar.title.setText(R.string.restore_title)
      actionBar.customView = toolbar.root
    }

    val backup = BackupSource.fromIntent(intent)
    // Without a readable backup in the intent there is nothing to show, so the screen closes.
    if (backup == null) {
      finish()
      return
    }
    source = backup

    // A transition into this screen waits for the backup's wallpaper.
    postponeEnterTransition()
    // Every part counts as absent until the backup is read, so all boxes stay disabled until then.
    setLoading(true)
    binding.restoreApply.setOnClickListener { restore() }
    val updateApply = View.OnClickListener { updateApply() }
    binding.checkboxWallpaper.setOnClickListener(updateApply)
    binding.checkboxSettings.setOnClickListener(updateApply)
    binding.checkboxHomescreen.setOnClickListener(updateApply)
    // Reading the backup happens off the main thread.
    lifecycleScope.launch(Dispatchers.IO) { loadItem(source) }
  }

  /**
   * While loading or restoring, the progress replaces the restore button and nothing can be
   * changed.
   */
  fun setLoading(loading: Boolean) {
    binding.progress.visibility = if (loading) View.VISIBLE else View.GONE
    binding.restoreApply.visibility = if (loading) View.INVISIBLE else View.VISIBLE
    // A part the backup lacks can never be enabled.
    binding.checkboxWallpaper.isEnabled = !loading && hasWallpaper
    binding.checkboxSettings.isEnabled = !loading && hasSettings
    binding.checkboxHomescreen.isEnabled = !loading && hasHomescreen
    updateApply()
  }

  private fun updateApply() {
    // Restore is possible only when not busy and at least one part is checked.
    binding.restoreApply.isEnabled = binding.progress.visibility != View.VISIBLE &&
      (binding.checkboxWallpaper.isChecked || binding.checkboxSettings.isChecked ||
        binding.checkboxHomescreen.isChecked)
  }

  /**
   * Restores the checked parts, then has the launcher load the restored home screen and take the
   * restored settings.
   */
  private fun restore() {
    // A checked box counts only for a part the backup holds.
    val wallpaper = hasWallpaper && binding.checkboxWallpaper.isChecked
    val settings = hasSettings && binding.checkboxSettings.isChecked
    val homescreen = hasHomescreen && binding.checkboxHomescreen.isChecked
    setLoading(true)
    lifecycleScope.launch {
      val restored = withContext(Dispatchers.IO) {
        try {
          // Runs settings, then home screen, then wallpaper. An IOException stops the parts after
          // it, while parts already done stay restored.
          if (settings) BackupHelper.restoreSettings(this@RestoreActivity, source)
          if (homescreen) BackupHelper.restoreHomescreen(this@RestoreActivity, source)
          if (wallpaper) BackupHelper.restoreWallpaper(this@RestoreActivity, source)
          true
        } catch (e: IOException) {
          Log.e("Restore", "Failed to restore ${source.uri}", e)
          false
        }
      }
      // With no launcher running, nothing needs reloading; the next start reads the restored data.
      val app = LauncherAppState.getInstanceNoCreate()
      if (app != null && (settings || homescreen)) {
        if (homescreen) {
          app.model.forceReload()
        }
        // The launcher reads the settings as it makes its views: a new one takes them all.
        val launcher = app.launcher
        if (settings && launcher != null) {
          launcher.finish()
          startActivity(
            Intent(Intent.ACTION_MAIN)
              .addCategory(Intent.CATEGORY_HOME)
              .setPackage(packageName)
              .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          )
        }
      }
      // On failure the screen stays open with the choices enabled again, so the restore can be
      // retried.
      setLoading(false)
      if (restored) {
        Toast.makeText(this@RestoreActivity, R.string.restore_successful, Toast.LENGTH_SHORT).show()
        setResult(RESULT_OK)
        finishAfterTransition()
      } else {
        Toast.makeText(this@RestoreActivity, R.string.restore_failed, Toast.LENGTH_SHORT).show()
      }
    }
  }
}

package projekt.launcher.activities.backupreset

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.ActionMenuViews
import com.android.launcher3.ActivityThemeHelper
import com.android.launcher3.BackupFiles
import com.android.launcher3.BackupHelper
import com.android.launcher3.BackupSource
import com.android.launcher3.BaseActivity
import com.android.launcher3.ProfileToolbarHolder
import com.android.launcher3.Utilities
import com.android.launcher3.RestoreBackupCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.IOException

import projekt.launcher.R

private suspend fun CoroutineScope.loadProfileBackup(
    activity: Activity,
    file: BackupSource
) {
    // Only IOException is caught; any other failure from the loads or callbacks propagates to the
    // caller's scope, and a failed load skips both completion callbacks.
    try {
        // The three parts of the backup are read in parallel and applied together
        val settings = async(Dispatchers.IO) { BackupFiles.hasSettings(activity, file) }
        val homescreen = async(Dispatchers.IO) { BackupFiles.hasHomescreen(activity, file) }
        val wallpaper = async(Dispatchers.IO) { BackupFiles.hasWallpaper(activity, file) }
        // showResult starts only after all three loads have completed.
        BackupFiles.showResult(
            activity,
            file,
            settings.await(),
            homescreen.await(),
            wallpaper.await()
        )
        activity.runOnUiThread { BackupFiles.onLookupFinished(activity) }
        // onOpeningSettled runs on the main thread 500 ms after posting, independent of when
        // onLookupFinished actually executes.
        Handler(activity.mainLooper).postDelayed({
            BackupFiles.onOpeningSettled(activity)
        }, 500L)
    } catch (e: IOException) {
        Log.e("Backup", "Failed to load profile backup", e)
    }
}

/**
 * Backup and restore, opened from the settings: lists the backups in the backups folder, newest
 * first; a tap on one opens it in [RestoreActivity]. The action menu creates a backup
 * ([BackupActivity]), imports one picked with the system's file picker, and opens the newest one.
 */
class BackupResetActivity : BaseActivity() {
  companion object {
    private const val REQUEST_CREATE = 1
    private const val REQUEST_IMPORT = 2
  }

  /** The folder of the backups. */
  @JvmField
  val backupFolderLazy: Lazy<DocumentFile?> = lazy { BackupHelper.backupFolder(this) }

  private lateinit var views: ActionMenuViews
  private val adapter = BackupAdapter()
  private val profilePickerHandler = ProfilePickerHandler(this)

  /** Set from a tap on a backup until a little after its screen opened. */
  private var opening = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    ActivityThemeHelper(this).apply {
      applyAccentTheme()
      applySystemBarsStyle()
    }
    setContentView(R.layout.backup_reset_activity)
    views = ActionMenuViews(
      findViewById(R.id.coordinator),
      findViewById(R.id.import_button),
      findViewById(R.id.restore_latest_button),
      findViewById(R.id.actions_menu),
      findViewById(R.id.create_button),
      findViewById(R.id.empty_text),
      findViewById(R.id.progress),
      findViewById(R.id.backup_list),
      findViewById(R.id.empty_image)
    )
    supportActionBar?.let { actionBar ->
      Utilities.setupActionBar(this@BackupResetActivity, actionBar)
      actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
      val toolbar = ProfileToolbarHolder.inflate(layoutInflater, null, false)
      toolbar.back.setOnClickListener { finishAfterTransition() }
      toolbar.title.setText(R.string.backup_reset_title)
      actionBar.customView = toolbar.root
    }

    views.recyclerView.layoutManager = LinearLayoutManager(this)
    views.recyclerView.adapter = adapter
    views.mainButton.setOnClickListener {
      startActivityForResult(Intent(this, BackupActivity::class.java), REQUEST_CREATE)
    }
    views.actionButton.setOnClickListener {
      // Any file may be picked: a backup is told by its name, which no file type gives.
      val picker = Intent(Intent.ACTION_OPEN_DOCUMENT)
        .addCategory(Intent.CATEGORY_OPENABLE)
        .setType("*/*")
      startActivityForResult(picker, REQUEST_IMPORT)
    }
    views.subButton.setOnClickListener {
      val latest = adapter.backups.firstOrNull()
      if (latest != null) {
        openBackup(BackupSource.of(latest))
      } else {
        Toast.makeText(this, R.string.backup_reset_empty, Toast.LENGTH_SHORT).show()
      }
    }
    reloadBackups()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    when (requestCode) {
      REQUEST_CREATE -> if (resultCode == RESULT_OK) reloadBackups()
      REQUEST_IMPORT -> profilePickerHandler.onResult(if (resultCode == RESULT_OK) data?.data else null)
    }
  }

  override fun onBackPressed() {
    if (views.actionsMenu.isExpanded) {
      views.actionsMenu.collapse()
    } else {
      super.onBackPressed()
    }
  }

  /**
   * Lists the backups anew, as after one was added.
   */
  fun reloadBackups() {
    setLoading(true)
    lifecycleScope.launch {
      val backups = withContext(Dispatchers.IO) { BackupHelper.listBackups(backupFolderLazy.value) }
      adapter.backups = backups
      adapter.notifyDataSetChanged()
      val empty = if (backups.isEmpty()) View.VISIBLE else View.GONE
      views.emptyText.visibility = empty
      views.imageView.visibility = empty
      setLoading(false)
    }
  }

  fun setLoading(loading: Boolean) {
    views.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
  }

  fun setOpening(opening: Boolean) {
    this.opening = opening
  }

  /**
   * Looks the backup's parts up, then opens it in [RestoreActivity]; a second tap while this runs
   * is dropped.
   */
  private fun openBackup(source: BackupSource) {
    if (opening) {
      return
    }
    opening = true
    setLoading(true)
    lifecycleScope.launch { loadProfileBackup(this@BackupResetActivity, source) }
  }

  /**
   * Takes the file the picker returned: a backup is copied into the backups folder, anything else
   * is refused.
   */
  class ProfilePickerHandler(@JvmField val activity: BackupResetActivity) {
    fun onResult(uri: Uri?) {
      if (uri == null) {
        return
      }
      @Suppress("UNCHECKED_CAST")
      val block = (RestoreBackupCoroutine(this, uri, null) as Any) as suspend CoroutineScope.() -> Unit
      activity.lifecycleScope.launch(Dispatchers.IO, block = block)
    }
  }

  private inner class BackupAdapter : RecyclerView.Adapter<BackupHolder>() {
    var backups: List<DocumentFile> = emptyList()

    override fun getItemCount() = backups.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BackupHolder(
      LayoutInflater.from(parent.context).inflate(R.layout.backup_item, parent, false)
    )

    override fun onBindViewHolder(holder: BackupHolder, position: Int) {
      val file = backups[position]
      val source = BackupSource.of(file)
      holder.name.text = source.title
      holder.date.text = DateUtils.formatDateTime(
        this@BackupResetActivity,
        file.lastModified(),
        DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME
      )
      holder.itemView.setOnClickListener { openBackup(source) }
    }
  }

  private class BackupHolder(view: View) : RecyclerView.ViewHolder(view) {
    val name: TextView = view.findViewById(R.id.backup_name)!!
    val date: TextView = view.findViewById(R.id.backup_date)!!
  }
}

/*
 * Lets the user name a launcher backup and start it, and shows a snapshot of the running launcher
 * as a preview. onCreate themes the window, installs a custom toolbar, prefills the title with
 * today's date and keeps the apply button enabled only while the title is not blank. Apply
 * launches a BackupSaveBlock built with this activity in the lifecycle scope. The preview is drawn
 * from the launcher's root view into previewBitmap while the launcher's drawing is suppressed,
 * either at once or after the first layout.
 */
package projekt.launcher.activities.backupreset

import android.app.ActionBar
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.MotionEvent
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import com.android.launcher3.ActivityThemeHelper
import com.android.launcher3.BackupActivityBinding
import com.android.launcher3.BackupSaveBlock
import com.android.launcher3.BaseActivity
import com.android.launcher3.LauncherAppState
import com.android.launcher3.LauncherRootView
import com.android.launcher3.ProfileToolbarHolder
import com.android.launcher3.Utilities
import com.android.launcher3.WallpaperUtils
import java.text.DateFormat
import java.util.Calendar
import projekt.launcher.R
import projekt.launcher.views.OffsetImageView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BackupActivity : BaseActivity() {
  companion object {
    const val DEFAULT_FLAG = 0
  }

  /**
   * Public field that stays null when no launcher instance exists or its root or background view
   * is missing.
   */
  @JvmField
  var previewBitmap: Bitmap? = null

  private val inputMethodManager by lazy { getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager }
  lateinit var binding: BackupActivityBinding

  /**
   * Runs for every touch before any child sees it: a touch point outside the title's visible
   * rectangle hides the title's cursor and the soft keyboard, and the event is then dispatched as
   * usual.
   */
  override fun dispatchTouchEvent(event: MotionEvent): Boolean {
    val x = event.x.toInt()
    val y = event.y.toInt()

    val titleRect = Rect()
    val bottomSheetRect = Rect()

    binding.title.getGlobalVisibleRect(titleRect)
    binding.bottomSheet.getGlobalVisibleRect(bottomSheetRect)

    if (!titleRect.contains(x, y)) {
      binding.title.isCursorVisible = false
      inputMethodManager.hideSoftInputFromWindow(binding.title.windowToken, 0)
    }

    return super.dispatchTouchEvent(event)
  }

  override fun onBackPressed() {
    finishAfterTransition()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    ActivityThemeHelper(this).apply {
      applyAccentTheme()
      applySystemBarsStyle()
    }

    binding = BackupActivityBinding.inflate(layoutInflater)
    setContentView(binding.root)
    supportActionBar?.let { actionBar ->
      Utilities.setupActionBar(this@BackupActivity, actionBar)
      actionBar.setDisplayHomeAsUpEnabled(true)
      actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)

      val toolbar = ProfileToolbarHolder.inflate(layoutInflater, null, false)
      toolbar.back.setOnClickListener { finishAfterTransition() }
      toolbar.title.setText(R.string.backup_create)

      actionBar.customView = toolbar.root
    }

    binding.apply {
      checkboxSettings.apply {
        // When isWallpaperVisible returns true, the settings checkbox is both unchecked and locked
        // so the user cannot turn it on.
        val isLiveWallpaper = WallpaperUtils.isWallpaperVisible(this@BackupActivity)
        isEnabled = !isLiveWallpaper
        isChecked = !isLiveWallpaper
      }

      title.apply {
        setHint(R.string.backup_hint_text)
        // The default title is today's date in the locale's default date style.
        setText(DateFormat.getDateInstance().format(Calendar.getInstance().time))
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        requestFocus()

        // Shows the cursor again after dispatchTouchEvent hid it; returning false lets the field
        // still handle the touch normally.
        setOnTouchListener { view, _ ->
          isCursorVisible = true
          view.performClick()
          false
        }

        // enable apply button if title is not blank
        addTextChangedListener(object : TextWatcher {
          override fun afterTextChanged(editable: Editable?) {
          }

          override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
          }

          override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            charSequence?.let {
              // Trimming drops leading and trailing chars at or below the space code, so "   "
              // becomes empty and disables the button, while " a " enables it.
              binding.backupApply.isEnabled =
                it.isNotEmpty() && !TextUtils.isEmpty(it.toString().trim { char -> char <= ' ' })
            }
          }
        })
      }

      backupApply.setOnClickListener {
        // The save runs within the activity's lifecycle scope, on the main thread, which its
        // toast needs; the file work itself moves to the IO dispatcher.
        lifecycleScope.launch(block = BackupSaveBlock(this@BackupActivity))
      }
      // The text watcher was added after setText, so the prefilled date never reached it; this
      // sets the starting state by hand.
      backupApply.isEnabled = !title.text.isNullOrEmpty()
    }

    // Without a launcher instance, or when either view lookup fails, the preview stays empty.
    LauncherAppState.getInstanceNoCreate()?.launcher?.let {
      val rootView = it.findViewById<LauncherRootView>(R.id.launcher) ?: return@let
      val launcherBackground = rootView.findViewById<OffsetImageView>(R.id.launcher_bg) ?: return@let
      // The background shows the wallpaper at the launcher's offset so the snapshot contains it,
      // then is cleared to transparent once drawn.
      launcherBackground.setImageBitmap(WallpaperUtils.getWallpaperBitmap(launcherBackground.context))
      launcherBackground.setOffset(it.offsetX, it.offsetY)

      // createBitmap fails for a zero width or height, so an unmeasured root view defers the
      // snapshot until its first global layout.
      if (rootView.width > 0 && rootView.height > 0) {
        it.setDrawingSuppressed(true)
        previewBitmap = Bitmap.createBitmap(rootView.width, rootView.height, Bitmap.Config.ARGB_8888)
        rootView.draw(Canvas(previewBitmap!!))
        binding.previewImage.setImageBitmap(previewBitmap)
        it.setDrawingSuppressed(false)
        launcherBackground.setImageResource(android.R.color.transparent)
      } else {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(
          object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Removing the listener first makes the snapshot run only once.
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
              } else {
                rootView.viewTreeObserver.removeGlobalOnLayoutListener(this)
              }

              it.setDrawingSuppressed(true)
              previewBitmap = Bitmap.createBitmap(rootView.width, rootView.height, Bitmap.Config.ARGB_8888)
              rootView.draw(Canvas(previewBitmap!!))
              binding.previewImage.setImageBitmap(previewBitmap)
              it.setDrawingSuppressed(false)
              launcherBackground.setImageResource(android.R.color.transparent)
            }
          }
        )
      }
    }
  }

  /**
   * Returns true for every item, so each menu selection counts as handled, but only the home item
   * does anything.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean = true.also {
    when (item.itemId) {
      android.R.id.home -> {
        finishAfterTransition()
      }
    }
  }
}

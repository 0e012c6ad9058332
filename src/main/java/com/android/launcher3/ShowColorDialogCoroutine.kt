/*
 * Lets a theming fragment pick a color for one setting. The palette is built off the calling
 * thread, then a dialog offers it with the current color preselected and optional alpha; the
 * choice is routed by setting key.
 */
package com.android.launcher3

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.color.colorChooser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import projekt.launcher.App
import projekt.launcher.R
import projekt.launcher.fragments.theming.ColorFragment

/**
 * Must be called from a coroutine. After the palette is built, it resumes on the caller's context
 * to create the dialog.
 */
suspend fun ColorFragment.showColorPickerDialog(
  titleRes: Int,
  showAlpha: Boolean,
  defaultColor: Int,
  prefKey: String
) {
  // Get colors
  val colors: IntArray = withContext(Dispatchers.Default) {
    // A null wallpaper result becomes an empty array, so the accent colors still form the palette.
    mergeColors(
      ScreenUtils.getWallpaperColors(requireContext()) ?: intArrayOf(),
      requireContext().resources.getIntArray(R.array.launcher_accent_colors)
    )
  }

  // Show dialog
  MaterialDialog(requireContext()).apply {
    title(titleRes)
    // The pick is applied through the setter matching prefKey when the dialog is confirmed; an
    // unmatched key does nothing.
    colorChooser(
      colors = colors,
      initialSelection = defaultColor,
      selection = { _, color ->
        when (prefKey) {
          "smartspace_color" -> setSmartspaceColor(color)
          "folder_background" -> setFolderBackgroundColor(color)
          "drawer_scroll_indicator" -> setDrawerScrollIndicatorColor(color)
          "notification_badge" -> {
            val editor = App.prefs.prefs.edit()
            // The badge color is saved straight to preferences rather than through a setter.
            // commit writes it synchronously before the preview is refreshed.
            editor.putInt("pref_notification_badge_color", color)
            editor.commit()
            updateBadgeColor(color, badgePreview())
          }

          "top_glow" -> setTopGlowColor(color)
          "bottom_glow" -> setBottomGlowColor(color)
          "scrim" -> setScrimColor(color)
          "allapps_qsb" -> setAllAppsQsbColor(color)
          "dock_indicator" -> setDockIndicatorColor(color)
          "workspace_qsb" -> setWorkspaceQsbColor(color)
          "dock_background" -> setDockBackgroundColor(color)
          "gicon_qsb_drawer" -> setGiconQsbDrawerColor(color)
          "gicon_qsb" -> setGiconQsbColor(color)
        }
      },
      allowCustomArgb = true,
      showAlphaSelector = showAlpha
    )
    positiveButton(R.string.dialog_done)
    negativeButton(android.R.string.cancel)
  }.show()
}

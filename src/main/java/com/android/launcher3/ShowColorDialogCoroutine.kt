package com.android.launcher3

import kotlinx.coroutines.withContext
import projekt.launcher.App
import projekt.launcher.R
import projekt.launcher.fragments.theming.ColorFragment

/**
 * Must run in a coroutine while the fragment is attached, as requireContext is called both inside
 * and after withContext.
 */
suspend fun ColorFragment.showColorPickerDialog(
  titleRes: Int,
  showAlpha: Boolean,
  defaultColor: Int,
  prefKey: String
) {
  // Get colors
  val colors: IntArray = withContext(ANIMATION_INTERPOLATOR) {
    // A null result from getWallpaperColors becomes an empty array before merging with the accent
    // colors.
    mergeColors(
      ScreenUtils.getWallpaperColors(requireContext()) ?: intArrayOf(),
      requireContext().resources.getIntArray(R.array.launcher_accent_colors)
    )
  }

  // Show dialog
  AlertDialogBuilder(requireContext()).apply {
    setTitle(titleRes)
    // Each pick is applied at once through the setter matching prefKey; an unmatched key does
    // nothing.
    showColorPicker(
      colors = colors,
      selectedColor = defaultColor,
      onColorSelected = { _, color ->
        when (prefKey) {
          "smartspace_color" -> setSmartspaceColor(color)
          "folder_background" -> setFolderBackgroundColor(color)
          "drawer_scroll_indicator" -> setDrawerScrollIndicatorColor(color)
          "notification_badge" -> {
            // commit writes synchronously, so the color is stored before the badge preview is
            // refreshed.
            val editor = App.prefs.sharedPreferences.edit()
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
      addCustomButton = true,
      addAlphaSlider = showAlpha
    )
    onPositive(R.string.dialog_done)
    onNegative(android.R.string.cancel)
  }.show()
}

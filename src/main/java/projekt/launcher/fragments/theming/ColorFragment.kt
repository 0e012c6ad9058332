package projekt.launcher.fragments.theming

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import com.android.launcher3.BasePreferenceFragment
import com.android.launcher3.GridProfile
import com.android.launcher3.showColorPickerDialog
import kotlinx.coroutines.launch
import projekt.launcher.App
import projekt.launcher.R

/**
 * The colours page: one entry per part of the launcher the user may colour, each showing the
 * colour in force and opening the colour picker. A picked colour is stored with its part's switch
 * turned on, which is what the launcher's views read ([GridProfile]); "reset" turns the switches
 * off, giving every part its default colour back.
 */
class ColorFragment : BasePreferenceFragment() {

    /**
     * A part: the switch that puts its own colour in force, the key of that colour, the picker's
     * title, whether the picker offers transparency, and the colour in force now.
     */
    private class Part(
        val toggleKey: String,
        val colorKey: String,
        val titleRes: Int,
        val alpha: Boolean,
        val current: (GridProfile) -> Int
    )

    /** The parts by preference key; the keys are those the colour picker dispatches on. */
    private val parts = linkedMapOf(
        "smartspace_color" to Part("pref_smartspace_color_toggle", "pref_smartspace_color",
            R.string.color_smartspace_title, false, GridProfile::getSmartspaceColor),
        "workspace_qsb" to Part("pref_workspace_qsb_color_toggle", "pref_workspace_qsb_color",
            R.string.color_workspace_qsb_title, true, GridProfile::getWorkspaceQsbBackgroundColor),
        "gicon_qsb" to Part("pref_workspace_qsb_color_toggle", "pref_gicon_qsb_color",
            R.string.color_gicon_qsb_title, false, GridProfile::getWorkspaceQsbColor),
        "dock_background" to Part("pref_dock_background_color_toggle",
            "pref_dock_background_color", R.string.color_dock_background_title, true,
            GridProfile::getDockBackgroundColor),
        "dock_indicator" to Part("pref_dock_indicator_color_toggle", "pref_dock_indicator_color",
            R.string.color_dock_indicator_title, false, GridProfile::getDockIndicatorColor),
        "folder_background" to Part("pref_folder_background_color_toggle",
            "pref_folder_background_color", R.string.color_folder_background_title, true,
            GridProfile::getFolderBackgroundColor),
        "notification_badge" to Part("pref_notification_badge_color_toggle",
            "pref_notification_badge_color", R.string.color_notification_badge_title, false,
            GridProfile::getNotificationBadgeColor),
        "scrim" to Part("pref_enable_custom_drawer_background",
            "pref_custom_drawer_background_color", R.string.color_scrim_title, true,
            GridProfile::getCustomDrawerBackgroundColor),
        "allapps_qsb" to Part("pref_drawer_qsb_color_toggle", "pref_drawer_qsb_color",
            R.string.color_allapps_qsb_title, true, GridProfile::getDrawerQsbBackgroundColor),
        "gicon_qsb_drawer" to Part("pref_drawer_qsb_color_toggle", "pref_gicon_qsb_drawer_color",
            R.string.color_gicon_qsb_drawer_title, false, GridProfile::getDrawerQsbColor),
        "drawer_scroll_indicator" to Part("pref_drawer_scroll_indicator_toggle",
            "pref_drawer_scroll_indicator", R.string.color_drawer_scroll_indicator_title, false,
            GridProfile::getDrawerScrollIndicator),
        "top_glow" to Part("pref_enable_custom_gradient_glow",
            "pref_enable_custom_gradient_top_glow_color", R.string.color_top_glow_title, true,
            GridProfile::getGradientTopGlowColor),
        "bottom_glow" to Part("pref_enable_custom_gradient_glow",
            "pref_enable_custom_gradient_bottom_glow_color", R.string.color_bottom_glow_title,
            true, GridProfile::getGradientBottomGlowColor)
    )

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.color_preferences)
        for ((key, part) in parts) {
            // Every key in parts must be on this screen, or the !! throws while the page is
            // created.
            findPreference<Preference>(key)!!.onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    // The colour in force is read at click time. The dialog runs in the fragment's
                    // lifecycle scope, so it is cancelled when the fragment is destroyed.
                    lifecycleScope.launch {
                        // The key goes to the picker so it can call back the matching setter
                        // below.
                        showColorPickerDialog(part.titleRes, part.alpha, part.current(App.prefs),
                            key)
                    }
                    true
                }
        }
        findPreference<Preference>("color_reset")!!.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                // Only the switches are turned off; the stored colours stay in the preferences.
                val editor = App.prefs.prefs.edit()
                // Parts that share a switch write the same key more than once, with the same
                // value.
                parts.values.forEach { editor.putBoolean(it.toggleKey, false) }
                // commit writes synchronously, so updateSwatches reads the reset switches.
                editor.commit()
                updateSwatches()
                true
            }
        updateSwatches()
    }

    /**
     * Shows each part's colour in force as its entry's icon, and says so when it is the default.
     */
    private fun updateSwatches() {
        val prefs = App.prefs
        for ((key, part) in parts) {
            // A missing entry is skipped here, unlike in onCreatePreferences, where it throws.
            val preference = findPreference<Preference>(key) ?: continue
            val color = part.current(prefs)
            preference.icon = swatch(color)
            preference.summary = if (prefs.prefs.getBoolean(part.toggleKey, false)) {
                // Eight hex digits keep the alpha. Example: opaque red, 0xFFFF0000 as a negative
                // Int, prints as "#FFFF0000".
                String.format("#%08X", color)
            } else {
                getString(R.string.color_default_summary)
            }
        }
    }

    private fun swatch(color: Int) = GradientDrawable().apply {
        // 24 dp in pixels, truncated: at density 2.75 that is 66 px.
        val size = (24 * resources.displayMetrics.density).toInt()
        shape = GradientDrawable.OVAL
        setSize(size, size)
        setColor(color)
        // A 1 dp outline, truncated and raised to at least 1 px: density 0.75 gives 0, so 1 is
        // used.
        setStroke((resources.displayMetrics.density).toInt().coerceAtLeast(1), Color.GRAY)
    }

    /**
     * Stores a part's colour and puts it in force. Parts sharing the switch (a search bar and its
     * logo) keep the colour they had when the switch was off.
     */
    private fun save(key: String, color: Int) {
        // getValue throws for a key not in parts, so every setter below must pass an existing key.
        val part = parts.getValue(key)
        val prefs = App.prefs
        val editor = prefs.prefs.edit()
        // Partners are filled in only when the shared switch is still off, since turning it on
        // puts their colours in force too.
        if (!prefs.prefs.getBoolean(part.toggleKey, false)) {
            for (other in parts.values) {
                if (other !== part && other.toggleKey == part.toggleKey &&
                    !prefs.prefs.contains(other.colorKey)) {
                    editor.putInt(other.colorKey, other.current(prefs))
                }
            }
        }
        editor.putInt(part.colorKey, color)
        // The colour and its switch go in one commit, so the colour is never left in force without
        // its value.
        editor.putBoolean(part.toggleKey, true)
        editor.commit()
        updateSwatches()
    }

    /** The wallpaper's colours then the accent colours, each once, for the picker. */
    fun mergeColors(wallpaperColors: IntArray, accentColors: IntArray): IntArray =
        (wallpaperColors + accentColors).distinct().toIntArray()

    /**
     * The colour picker's callbacks, one per part, each delegating to save with that part's key.
     */
    fun setSmartspaceColor(color: Int) = save("smartspace_color", color)
    fun setFolderBackgroundColor(color: Int) = save("folder_background", color)
    fun setDrawerScrollIndicatorColor(color: Int) = save("drawer_scroll_indicator", color)
    fun setTopGlowColor(color: Int) = save("top_glow", color)
    fun setBottomGlowColor(color: Int) = save("bottom_glow", color)
    fun setScrimColor(color: Int) = save("scrim", color)
    fun setAllAppsQsbColor(color: Int) = save("allapps_qsb", color)
    fun setDockIndicatorColor(color: Int) = save("dock_indicator", color)
    fun setWorkspaceQsbColor(color: Int) = save("workspace_qsb", color)
    fun setDockBackgroundColor(color: Int) = save("dock_background", color)
    fun setGiconQsbDrawerColor(color: Int) = save("gicon_qsb_drawer", color)
    fun setGiconQsbColor(color: Int) = save("gicon_qsb", color)

    /** The entry that shows the badge colour. */
    fun badgePreview(): Preference = findPreference("notification_badge")!!

    /**
     * The badge colour has just been stored: puts it in force and shows it on the preview.
     */
    fun updateBadgeColor(color: Int, preview: Preference) {
        // Only the switch is written here: the badge does not go through save, and its switch is
        // shared with no other part.
        App.prefs.prefs.edit().putBoolean("pref_notification_badge_color_toggle", true).commit()
        updateSwatches()
        // Set after updateSwatches so the preview shows the colour just passed in.
        preview.icon = swatch(color)
    }
}

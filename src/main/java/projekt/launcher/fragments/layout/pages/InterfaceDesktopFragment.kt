/*
 * Builds the desktop settings screen from an XML preference resource and wires three of its
 * entries by key. Clicking the pages overview entry opens the overview customization screen. If
 * the dimmer is supported, a toggle and a strength slider each save their value to the shared
 * preferences with a synchronous commit. Each then asks the running launcher, if there is one, to
 * refresh the wallpaper dimmer. The slider is enabled only while the toggle is on, and on devices
 * without dimmer support both controls are disabled and get no listeners.
 */
package projekt.launcher.fragments.layout.pages

import android.os.Bundle
import androidx.preference.Preference
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.SwitchPreference
import com.android.launcher3.BasePreferenceFragment
import com.android.launcher3.LauncherAppState
import com.android.launcher3.Utilities
import com.android.launcher3.VersionConfig
import projekt.launcher.App
import projekt.launcher.ProjektLauncher
import projekt.launcher.R
import projekt.launcher.views.SeekbarPreference

class InterfaceDesktopFragment : BasePreferenceFragment() {

    companion object {
        const val NONE = 0
    }

    /**
     * The resource must be inflated first because every findPreference below looks up a key from
     * it, and each !! throws if that key is missing.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.interface_desktop_prefs)

        findPreference<Preference>("pages_overview_customization")!!.apply {
            onPreferenceClickListener = object : Preference.OnPreferenceClickListener {
                override fun onPreferenceClick(preference: Preference): Boolean {
                    NavHostFragment.findNavController(this@InterfaceDesktopFragment).navigate(
                        R.id.action_interfaceDesktopFragment_to_overviewCustomizationFragment,
                        null
                    )
                    // Returning false reports the click as not consumed, after navigation has
                    // already been requested.
                    return false
                }
            }
        }

        val enableWallpaperDimmer = findPreference<SwitchPreference>("wallpaper_dimmer_toggle")!!
        val wallpaperDimmerStrength =
            findPreference<SeekbarPreference>("wallpaper_dimmer_strength")!!

        val sdkLevel = Utilities.getAppIntConfig()
        // Throws if the version string is not numeric; the parsed value is not used
        VersionConfig.versionCode.toInt()
        Utilities.tintPreference(
            requireActivity(),
            enableWallpaperDimmer,
            sdkLevel == sdkLevel
        )

        // Listeners are attached only on this branch, so on unsupported devices nothing is saved
        // or sent to the launcher.
        if (Utilities.isDimmerSupported) {
            enableWallpaperDimmer.apply {
                // The checked state comes from the stored flag, so the screen matches App.prefs.
                isChecked = App.prefs.isWallpaperDimmerEnabled

                onPreferenceChangeListener =
                    object : Preference.OnPreferenceChangeListener {
                        override fun onPreferenceChange(
                            preference: Preference,
                            newValue: Any?
                        ): Boolean {
                            // The slider is usable only while the toggle is on, and a null or
                            // non-Boolean value counts as off.
                            wallpaperDimmerStrength.isEnabled = newValue == true
                            // commit writes synchronously, so the flag is stored before the
                            // launcher is asked to update below.
                            App.prefs.prefs.edit().apply {
                                putBoolean("wallpaper_dimmer_toggle", newValue == true)
                            }.commit()

                            // getInstanceNoCreate can yield null, and the safe calls then skip the
                            // refresh.
                            val launcher =
                                LauncherAppState.getInstanceNoCreate()?.launcher as ProjektLauncher?
                            launcher?.updateWallpaperDimmer()

                            return true
                        }
                    }
            }

            wallpaperDimmerStrength.apply {
                // The initial state mirrors the toggle, matching what the toggle listener sets on
                // each change.
                isEnabled = enableWallpaperDimmer.isChecked

                // The value is stored as a fraction but shown as 100 minus its percentage, so the
                // default 0.2f becomes 100 - 20 = 80.
                progress = (100 - (App.prefs.prefs.getFloat(
                    "wallpaper_dimmer_strength",
                    0.2f
                ) * 100).toInt())

                onPreferenceChangeListener =
                    object : Preference.OnPreferenceChangeListener {
                        override fun onPreferenceChange(
                            preference: Preference,
                            newValue: Any?
                        ): Boolean {
                            // This reverses the loading mapping: slider 80 stores (100 - 80) /
                            // 100f = 0.2f, and slider 100 stores 0f.
                            App.prefs.prefs.edit().apply {
                                putFloat(
                                    "wallpaper_dimmer_strength",
                                    ((100 - (newValue as Int)) / 100f)
                                )
                            }.commit()

                            val launcher =
                                LauncherAppState.getInstanceNoCreate()?.launcher as ProjektLauncher?
                            launcher?.updateWallpaperDimmerStrength()

                            return true
                        }
                    }
            }
        } else {
            // With no listeners attached, both controls keep their XML state and can't be changed.
            enableWallpaperDimmer.isEnabled = false
            wallpaperDimmerStrength.isEnabled = false
        }
    }
}

/*
 * A settings page that lets the user pick, reset and display custom font files for three slots:
 * primary, secondary and smartspace. A selector click launches a ContentPicker, which opens the
 * system file chooser with a request code. onActivityResult maps that code back to the picker,
 * whose callback streams the chosen file into FontManager and then refreshes the summaries.
 * updateFontSummaries reads each saved font's family name off the main thread and shows it under
 * its selector. Changes to text style or condensed text drop FontManager's cached typefaces.
 */
package projekt.launcher.fragments.theming

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.android.launcher3.Dialogs
import com.android.launcher3.FontManager
import com.android.launcher3.FontNameReader
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import projekt.launcher.App
import projekt.launcher.R

class TypographyFragment : PreferenceFragmentCompat() {

    private val primaryFontSelector by lazy {
        findPreference<Preference>("pref_font_primary")!!
    }
    private val primaryResetPreference by lazy {
        findPreference<Preference>("pref_font_reset_primary")!!
    }
    private val secondaryFontSelector by lazy {
        findPreference<Preference>("pref_font_secondary")!!
    }
    private val secondaryResetPreference by lazy {
        findPreference<Preference>("pref_font_reset_secondary")!!
    }
    private val smartspaceFontSelector by lazy {
        findPreference<Preference>("pref_font_smartspace")!!
    }
    private val smartspaceResetPreference by lazy {
        findPreference<Preference>("pref_font_reset_smartspace")!!
    }
    private val textStylePreference by lazy {
        findPreference<Preference>("pref_text_style")!!
    }
    private val useCondensedTextPreference by lazy {
        findPreference<Preference>("pref_use_condensed_text")!!
    }

    /**
     * The file pickers, in the order they are made; a picker's request code is its place here
     * plus one.
     */
    private val pickers = mutableListOf<ContentPicker>()

    /**
     * The pickers are made as property initializers during construction, so a recreated page
     * gives each the same request code and a picked file still finds its callback.
     */
    private val primaryFontPicker = registerForActivityResult { uri ->
        if (uri != null) {
            // openInputStream can return null, for example when the provider cannot open the file;
            // ?.use then skips both the save and the summary refresh.
            requireContext().contentResolver.openInputStream(uri)?.use { stream ->
                FontManager.instance.savePrimaryFont(stream)
                // The refresh runs after the save returns, so the name read back comes from the
                // newly stored file.
                updateFontSummaries()
            }
        }
    }
    /**
     * This is the second registration, so pickers.size is 1 and its request code is 2; the primary
     * picker gets 1 and the smartspace picker 3.
     */
    private val secondaryFontPicker = registerForActivityResult { uri ->
        if (uri != null) {
            requireContext().contentResolver.openInputStream(uri)?.use { stream ->
                FontManager.instance.saveSecondaryFont(stream)
                updateFontSummaries()
            }
        }
    }
    private val smartspaceFontPicker = registerForActivityResult { uri ->
        if (uri != null) {
            requireContext().contentResolver.openInputStream(uri)?.use { stream ->
                FontManager.instance.saveSmartspaceFont(stream)
                updateFontSummaries()
            }
        }
    }

    /**
     * Opens the system's file picker for one type of file; the picked file's address, or null
     * when nothing was picked, goes to the callback.
     */
    private inner class ContentPicker(val requestCode: Int, val callback: (Uri?) -> Unit) {
        /**
         * The result does not come back here; it arrives through onActivityResult with this
         * picker's requestCode.
         */
        fun launch(mimeType: String) {
            startActivityForResult(
                Intent(Intent.ACTION_GET_CONTENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType(mimeType),
                requestCode
            )
        }
    }

    /**
     * The pickers property must be declared above every picker property, because property
     * initializers run top to bottom and this call reads pickers.size.
     */
    private fun registerForActivityResult(callback: (Uri?) -> Unit): ContentPicker =
        ContentPicker(pickers.size + 1, callback).also { pickers.add(it) }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 2 maps to index 1, the secondary picker; code 0, a negative code or 4 and
        // up gives null and falls through to the superclass.
        val picker = pickers.getOrNull(requestCode - 1)
        if (picker == null) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        // Any result other than RESULT_OK, including a cancelled picker, reaches the callback as
        // null, and each callback then does nothing.
        picker.callback(if (resultCode == Activity.RESULT_OK) data?.data else null)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // This must run before any preference property is read, since the lazy lookups depend on
        // the loaded hierarchy.
        addPreferencesFromResource(R.xml.typography_preferences)

        primaryFontSelector.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            primaryFontPicker.launch("application/x-font-ttf")
            false
        }
        primaryResetPreference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            // The font is removed only from the positive button; the cancel button has a null
            // listener, so it just closes the dialog.
            val builder = Dialogs.DialogBuilder(requireContext())
            builder.setMessage(R.string.reset_font_delete_confirmation)
            builder.setNegativeButton(android.R.string.cancel, null)
            builder.setPositiveButton(R.string.reset_confirmation_positive) { _, _ ->
                FontManager.instance.savePrimaryFont(null)
                updateFontSummaries()
            }
            builder.show()
            false
        }

        secondaryFontSelector.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            secondaryFontPicker.launch("application/x-font-ttf")
            false
        }
        secondaryResetPreference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            val builder = Dialogs.DialogBuilder(requireContext())
            builder.setMessage(R.string.reset_font_delete_confirmation)
            builder.setNegativeButton(android.R.string.cancel, null)
            builder.setPositiveButton(R.string.reset_confirmation_positive) { _, _ ->
                FontManager.instance.saveSecondaryFont(null)
                updateFontSummaries()
            }
            builder.show()
            false
        }

        smartspaceFontSelector.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            smartspaceFontPicker.launch("application/x-font-ttf")
            false
        }
        smartspaceResetPreference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            val builder = Dialogs.DialogBuilder(requireContext())
            builder.setMessage(R.string.reset_font_delete_confirmation)
            builder.setNegativeButton(android.R.string.cancel, null)
            builder.setPositiveButton(R.string.reset_confirmation_positive) { _, _ ->
                FontManager.instance.saveSmartspaceFont(null)
                updateFontSummaries()
            }
            builder.show()
            false
        }

        // Both listeners return true, so the preference still stores the new value after the
        // cached typefaces are dropped.
        textStylePreference.onPreferenceChangeListener = CLEAR_FONTS_PRIMARY
        useCondensedTextPreference.onPreferenceChangeListener = CLEAR_FONTS_SECONDARY

        // This fills the summaries once when the page is built; after that they change only after
        // a pick or a reset.
        updateFontSummaries()
    }

    /**
     * The coroutine runs on lifecycleScope, so it is cancelled when the fragment is destroyed. The
     * three reads start at once on the IO dispatcher, and the summaries are set on the main thread
     * in a fixed order as each await returns.
     */
    fun updateFontSummaries() = lifecycleScope.launch(Dispatchers.Main) {
        val primaryName = async(Dispatchers.IO) {
            // A missing file gives null, which later becomes the generic title. An existing file
            // gives its family name, or the placeholder if reading fails with an IOException.
            if (File(App.instance.filesDir, "primary_font.ttf").exists()) {
                var primaryFontName = "custom_primary_font"
                try {
                    val primaryFontFile = File(App.instance.filesDir, "primary_font.ttf")
                    // Only IOException is caught, so any other failure from FontNameReader
                    // propagates out of the async block and is rethrown at await.
                    primaryFontName =
                        primaryFontFile.inputStream().use { FontNameReader.read(it) }.familyName
                } catch (e: IOException) {
                    // Use the placeholder.
                }
                return@async primaryFontName
            }
            return@async null
        }
        val secondaryName = async(Dispatchers.IO) {
            // This block follows the same rules as the primary block: null for a missing file, and
            // the placeholder when an IOException occurs.
            if (File(App.instance.filesDir, "secondary_font.ttf").exists()) {
                var secondaryFontName = "custom_secondary_font"
                try {
                    val secondaryFontFile = File(App.instance.filesDir, "secondary_font.ttf")
                    secondaryFontName =
                        secondaryFontFile.inputStream().use { FontNameReader.read(it) }.familyName
                } catch (e: IOException) {
                    // Use the placeholder.
                }
                return@async secondaryFontName
            }
            return@async null
        }
        val smartspaceName = async(Dispatchers.IO) {
            // This block follows the same rules again, using the smartspace file and its
            // placeholder.
            if (File(App.instance.filesDir, "smartspace_font.ttf").exists()) {
                var smartspaceFontName = "custom_smartspace_font"
                try {
                    val smartspaceFontFile =
                        File(App.instance.filesDir, "smartspace_font.ttf")
                    smartspaceFontName =
                        smartspaceFontFile.inputStream().use { FontNameReader.read(it) }.familyName
                } catch (e: IOException) {
                    // Use the placeholder.
                }
                return@async smartspaceFontName
            }
            return@async null
        }

        // For example, if primary_font.ttf exists but cannot be read, the summary shows
        // "custom_primary_font"; if the file is absent, it shows the theming_category_font_title
        // string.
        primaryFontSelector.summary =
            primaryName.await() ?: getString(R.string.theming_category_font_title)
        secondaryFontSelector.summary =
            secondaryName.await() ?: getString(R.string.theming_category_font_title)
        smartspaceFontSelector.summary =
            smartspaceName.await() ?: getString(R.string.theming_category_font_title)
    }

    /**
     * This clears the primary, secondary and smartspace typefaces and both fallback typefaces held
     * by FontManager.
     */
    private val CLEAR_FONTS_PRIMARY = Preference.OnPreferenceChangeListener { _, _ ->
        FontManager.primaryTypeface = null
        FontManager.primaryFallbackTypeface = null
        FontManager.secondaryFallbackTypeface = null
        FontManager.secondaryTypeface = null
        FontManager.smartspaceTypeface = null
        true
    }
    /**
     * This clears the same five FontManager fields as CLEAR_FONTS_PRIMARY and also lets the change
     * through.
     */
    private val CLEAR_FONTS_SECONDARY = Preference.OnPreferenceChangeListener { _, _ ->
        FontManager.primaryTypeface = null
        FontManager.primaryFallbackTypeface = null
        FontManager.secondaryFallbackTypeface = null
        FontManager.secondaryTypeface = null
        FontManager.smartspaceTypeface = null
        true
    }
}

/*
 * Builds the purchase-verified dialog on each invoke, with a dark or light theme chosen from the
 * launcher's main-color attribute and OK, cancel and later buttons, then shows it through the
 * launcher and returns it. The class is itself a () -> Dialogs, so it can be passed on as a dialog
 * factory.
 */
package projekt.launcher

import android.view.ContextThemeWrapper
import com.android.launcher3.DialogButtonHandler
import com.android.launcher3.DialogStyle
import com.android.launcher3.Dialogs
import com.android.launcher3.PurchaseConfirmListener
import com.android.launcher3.Themes

/**
 * Builds and shows the dialog confirming that the pro purchase was verified
 */
class PurchaseVerifiedDialog(private val launcher: ProjektLauncher) : () -> Dialogs {


    override operator fun invoke(): Dialogs {
        val isDarkTheme = Themes.isDarkTheme(
            launcher, R.attr.isMainColorDark)
        val theme = if (isDarkTheme) R.style.Theme_AppCompat_Dialog_Alert
        else R.style.Theme_AppCompat_Light_Dialog_Alert
        // ContextThemeWrapper applies the chosen theme to this dialog only, not to the launcher
        // itself.
        return Dialogs.DialogBuilder(ContextThemeWrapper(launcher, theme)).apply {
            setTitle(R.string.pro_purchase_verified)
            setMessage(R.string.pro_purchase_verified_message)
            params.style = DialogStyle.STANDARD
            // The listener receives this same object, typed as a () -> Dialogs.
            setPositiveButton(R.string.ok, PurchaseConfirmListener(this@PurchaseVerifiedDialog))
            setNegativeButton(android.R.string.cancel, DialogButtonHandler.DISMISS)
            setNeutralButton(R.string.later, DialogButtonHandler.REVIEW_LATER)
        }.create().also { launcher.showDialog(it) }
    }

}

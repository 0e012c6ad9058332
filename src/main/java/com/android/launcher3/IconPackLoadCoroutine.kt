/*
 * Switches the launcher to a new icon pack behind a blocking progress dialog. It saves the package
 * to Sesame's look-and-feel preferences, reloads the launcher, and then reloads each item's
 * component on the IO dispatcher.
 */
package com.android.launcher3

import android.app.ProgressDialog
import android.content.Context
import android.view.ContextThemeWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ninja.sesame.lib.bridge.v1.SesameFrontend
import projekt.launcher.R

suspend fun loadIconPack(launcher: Launcher, context: Context, iconPackPackage: String): Unit {
    val app = LauncherAppState.getInstance(context)
    // The dialog is indeterminate and cannot be cancelled.
    val progress = ProgressDialog.show(ContextThemeWrapper(app.activity, R.style.SettingsTheme), null, context.getString(R.string.icon_pack_loading), true, false)
    SesameFrontend.setLookFeelPreferences(mapOf(
            "iconPackPkg" to iconPackPackage
    ))
    try {
        launcher.reloadAll()
        withContext(Dispatchers.IO) {
            launcher.setIconPackLoading(iconPackPackage, true)
            Utilities.getLauncherItems(context).forEach {
                // Items without a component name are skipped.
                if(it.componentName != null) {
                    launcher.reloadComponent(it.componentName)
                }
            }
        }
        // This runs only after the IO block has finished, back on the caller's dispatcher.
        Launcher.onIconPackLoaded(null)
        app.iconPackState.value = -1
    } finally {
        // A failed or cancelled reload takes the dialog down too.
        progress.dismiss()
    }
}

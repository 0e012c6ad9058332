/*
 * Click handler that closes any open launcher views, then inflates an app-info bottom sheet and
 * shows it for the bound item.
 */
package com.android.launcher3

import android.view.View
import projekt.launcher.R
import projekt.launcher.views.AppInfoBottomSheet

class AppInfoClickListener(val launcher: Launcher, val info: ItemInfo) : View.OnClickListener {
    override fun onClick(v: View) {
        // Runs before inflation, so earlier open views are dismissed first.
        launcher.closeOpenViews()

        // inflate bottom sheet
        val sheet = launcher.layoutInflater.inflate(
            R.layout.app_info_bottom_sheet, launcher.dragLayer, false
        ) as AppInfoBottomSheet
        sheet.showFor(info)
    }
}

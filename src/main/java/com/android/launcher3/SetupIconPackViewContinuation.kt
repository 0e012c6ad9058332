package com.android.launcher3

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import projekt.launcher.ProjektLauncher
import projekt.launcher.R

/**
 * Keeps the content view pushed below its own height until customizing starts, then builds the
 * icon pack list off the main thread before showing it.
 */
suspend fun ProjektLauncher.setupIconPackView() {
    iconPackStrip().addOnLayoutChangeListener { v, _, top, _, bottom, _, _, _, _ ->
        if (!hasFlag(LauncherFlag.CUSTOMIZING)) {
            // shift the view down by its own height
            v.translationY = (bottom - top).toFloat()
        }
    }
    // Adapter construction runs on a background dispatcher; its callback, run by the back and
    // store rows, reloads workspace icons and leaves the customize mode.
    iconPackAdapter = withContext(Dispatchers.Default) {
        IconPackAdapter(this@setupIconPackView) {
            if (hasFlag(LauncherFlag.CUSTOMIZING)) {
                workspace.reloadIcons()
                setCustomizing(false)
            }
        }
    }
    iconPackStrip().requireViewById<RecyclerView>(R.id.recycler_view).apply {
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = iconPackAdapter
    }
    iconPackStrip().visibility = View.VISIBLE
}

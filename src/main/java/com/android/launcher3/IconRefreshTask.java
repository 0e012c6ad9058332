/*
 * Reloads a dynamic clock's icon entry at the device profile's icon density, caches it on the
 * clock, then pushes the new icon into every drawable the clock tracks.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class IconRefreshTask implements Runnable {
    public final DynamicClock owner;
    public IconRefreshTask(DynamicClock clock) {
        this.owner = clock;
    }

    @Override
    public final void run() {
        DynamicClock.IconLoader loader = DynamicClock.sIconLoader;
        Context context = owner.context;
        IconEntry cachedEntry = loader.loadEntry(context, LauncherAppState.getIDP(context).iconDensity, true);
        owner.cachedEntry = cachedEntry;
        for (IconDrawable drawable : owner.drawables) {
            drawable.iconData = cachedEntry.getIcon();
            if (drawable.iconData.getBaseDrawable() != null) {
                // Copying the current bounds keeps the new base image in the same place before the
                // redraw.
                drawable.iconData.getBaseDrawable().setBounds(drawable.getBounds());
            }
            drawable.invalidateSelf();
        }
    }
}

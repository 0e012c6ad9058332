package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;

/**
 * The clock app's icon as {@link DynamicClock.IconLoader#loadEntry} found it: the layered icon with its
 * hands, and how it is scaled, cut and shadowed to look like the launcher's other icons. Every
 * drawable that shows the clock takes its own copy through {@link #getIcon()}, so that each sets
 * the levels of its own hands.
 */
public class IconEntry {

    /** The clock app's package, or null when no installed app gives a clock icon. */
    public final String packageName;

    /** The icon as the clock app gives it, never drawn itself; null without a clock app. */
    private final ClockIconDrawable mLayers;

    /** The shape an adaptive clock icon is cut to, or null when it is drawn uncut. */
    private final Path mShape;

    /** The icon's shadow alone, as large as an icon bitmap, or null for an icon without one. */
    public final Bitmap shadow;

    public IconEntry(String packageName, ClockIconDrawable layers, Path shape, Bitmap shadow) {
        this.packageName = packageName;
        mLayers = layers;
        mShape = shape;
        this.shadow = shadow;
    }

    /**
     * A new copy of the clock icon with its hands set to the current time, cut to the shape like
     * the other icons. Without a clock app, or when the icon cannot be copied, the copy has no
     * drawable.
     */
    public ClockIconDrawable getIcon() {
        if (mLayers == null) {
            // A copy without a drawable makes IconDrawable draw its bitmap.
            return new ClockIconDrawable();
        }
        // The copy's hands are set here and by its own drawable; the kept icon is never touched.
        ClockIconDrawable icon = mLayers.copy();
        Drawable base = icon.getBaseDrawable();
        // Only adaptive icons are cut; any other icon is drawn as copied, even when a shape is
        // given.
        if (mShape != null && base instanceof AdaptiveIconDrawable) {
            // The cut icon draws the copy's own layers, so the hands found on the copy still move.
            AdaptiveIconDrawable adaptive = (AdaptiveIconDrawable) base;
            icon.setBaseDrawable(new ClippedAdaptiveIconDrawable(adaptive.getBackground(),
                    adaptive.getForeground(), mShape));
        }
        // The first frame shows the current time before any tick has come.
        icon.updateTime();
        return icon;
    }
}

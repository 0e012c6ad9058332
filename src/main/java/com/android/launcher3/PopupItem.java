package com.android.launcher3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One entry of a long-press popup: an icon, a label and what a tap on it does.
 */
public abstract class PopupItem {

    /**
     * String and drawable resource ids. Subclasses may override getLabel or getIcon to show
     * something else.
     */
    public final int iconResId;

    public final int labelResId;

    protected PopupItem(int iconResId, int labelResId) {
        this.iconResId = iconResId;
        this.labelResId = labelResId;
    }

    /**
     * The label shown; by default the text of {@link #labelResId}.
     */
    public CharSequence getLabel(Context context) {
        // Resolved on every call, so the label follows the context's current configuration.
        return context.getText(labelResId);
    }

    /**
     * The icon shown before the label; by default the drawable of {@link #iconResId}.
     */
    public Drawable getIcon(Context context) {
        return context.getDrawable(iconResId);
    }

    /**
     * Does what the entry names, for the item the popup was opened on; the popup closes after.
     */
    public abstract void onClick(Launcher launcher, ItemInfo itemInfo, View view);
}

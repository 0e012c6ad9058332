package com.android.launcher3;

import android.graphics.Bitmap;

/**
 * An item drawn with an icon.
 */
public abstract class ItemInfoWithIcon extends ItemInfo {

    public Bitmap iconBitmap;

    public int iconColor;

    /** Flags that change while the launcher runs (suspended, disabled...), never stored. */
    public int runtimeStatusFlags;

    public boolean usingLowResIcon;
}

package com.android.launcher3;

import android.graphics.drawable.Drawable;

/**
 * A screen whose toolbar background can be themed.
 */
public interface ToolbarHost {

    /**
     * What a null drawable does is up to the implementation.
     */
    void setBackgroundDrawable(Drawable drawable);
}

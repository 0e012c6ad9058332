/*
 * Callback that receives a rectangle when some bounds change.
 */
package com.android.launcher3;

import android.graphics.Rect;

public interface BoundsChangeListener {
    void onBoundsChanged(Rect rect);
}

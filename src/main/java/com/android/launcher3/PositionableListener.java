/*
 * Extends the nested-scrolling parent contract with positionView, taking a view, five ints and an
 * int array.
 */
package com.android.launcher3;

import android.view.View;

import androidx.core.view.NestedScrollingParent2;

public interface PositionableListener extends NestedScrollingParent2 {
    void positionView(View view, int i, int i2, int i3, int i4, int i5, int[] iArr);
}

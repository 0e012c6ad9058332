/*
 * Wraps a WindowTransformSwipeHandler in a final field so it can be passed where a
 * SwipeCallbacks.OnSwipeListener is expected.
 */
package com.android.launcher3;

import com.android.quickstep.WindowTransformSwipeHandler;

public final class SwipeHandlerAdapter implements SwipeCallbacks.OnSwipeListener {
    public final WindowTransformSwipeHandler swipeHandler;

    public SwipeHandlerAdapter(WindowTransformSwipeHandler swipeHandler) {
        this.swipeHandler = swipeHandler;
    }
}

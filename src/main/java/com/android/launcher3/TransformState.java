/*
 * Holds a mutable scale transform made of an enabled flag, a pivot point, a scale factor and an
 * optional listener. It starts disabled at scale 1, with no pivot and no listener.
 */
package com.android.launcher3;

import android.graphics.Point;

public class TransformState {
    public TransformState.Listener listener;
    public boolean enabled;
    public Point pivot;
    public float scale;

    public TransformState() {
        this.enabled = false;
        this.pivot = null;
        this.listener = null;
        this.scale = 1.0f;
    }

    public interface Listener {
        void onStateChanged(MessagePool.PooledMessage message);

        boolean onScaleChanged(double value);

        void onStateAnimated(MessagePool.PooledMessage message, boolean animated);
    }
}

package com.android.launcher3;

import android.graphics.PointF;

import java.util.List;

/**
 * Keyframe animation of PointF values; its animatable is built from these keyframes.
 */
public class PointFKeyframeAnimation extends BaseKeyframeAnimation<PointF, PointF> {
    public PointFKeyframeAnimation(List<Keyframe<PointF>> list) {
        super(list);
    }

    @Override
    public KeyframeAnimatable<PointF, PointF> createKeyframeAnimatable() {
        return new PointKeyframeAnimatable(this.keyframes);
    }
}

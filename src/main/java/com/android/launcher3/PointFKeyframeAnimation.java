/*
 * Wraps a list of PointF keyframes as a Lottie animatable point value whose animation interpolates
 * positions between those keyframes.
 */
package com.android.launcher3;

import android.graphics.PointF;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatablePointValue;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

public class PointFKeyframeAnimation extends AnimatablePointValue {
    public PointFKeyframeAnimation(List<Keyframe<PointF>> list) {
        super(list);
    }

    @Override
    public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
        // Each call builds a fresh animation over the keyframes the base value holds.
        return new PointKeyframeAnimation(getKeyframes());
    }
}

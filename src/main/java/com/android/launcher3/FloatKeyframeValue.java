/*
 * Wraps a list of Lottie float keyframes so that a float keyframe animation can be built from
 * them.
 */
package com.android.launcher3;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.FloatKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.value.Keyframe;

import java.util.Collections;
import java.util.List;

/**
 * Float keyframes that build a FloatKeyframeAnimation.
 */
public class FloatKeyframeValue extends AnimatableFloatValue {
    public FloatKeyframeValue(List<Keyframe<Float>> keyframes) {
        super(keyframes);
    }

    public FloatKeyframeValue() {
        // Without keyframes a single static keyframe of 0 is used, so the animation it yields
        // stays at 0.
        super(Collections.singletonList(new Keyframe<>(0F)));
    }

    @Override
    public BaseKeyframeAnimation<Float, Float> createAnimation() {
        // Each call builds a new animation over the same keyframe list.
        return new FloatKeyframeAnimation(getKeyframes());
    }
}

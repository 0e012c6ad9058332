package com.android.launcher3;

import java.util.List;

public class ShapeKeyframeAnimator extends KeyframeAnimator {
    /**
     * @param keyframes List of keyframes for animator to use
     */
    public ShapeKeyframeAnimator(List keyframes) {
        super(keyframes);
    }

    @Override
    public Object getValue(Keyframe keyframe, float progress) {
        // No interpolation: the keyframe's start value is returned for any progress.
        return keyframe.startValue;
    }
}

package com.android.launcher3;

import java.util.List;

/**
 * Float keyframes that build a FloatKeyframeTrack.
 */
public class FloatKeyframeValue extends KeyframeValue<Float, Float> {
    public FloatKeyframeValue(List<KeyframeEntry<Float>> keyframes) {
        super(keyframes);
    }

    public FloatKeyframeValue() {
        // With no keyframes it falls back to a constant 0.
        super(0F);
    }

    @Override
    public KeyframeTrack<Float, Float> createKeyframeTrack() {
        return new FloatKeyframeTrack(keyframes);
    }
}

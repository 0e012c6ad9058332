package com.android.launcher3;

import java.util.List;

/**
 * A keyframe animation whose keyframe and animated values have the same type.
 */
public class KeyframeAnimation extends BaseKeyframeAnimation<KeyframeValue, KeyframeValue> {

  public KeyframeAnimation(List<Keyframe<KeyframeValue>> keyframes) {
    super(keyframes);
  }

  /**
   * Each call builds a new calculator over these keyframes. Keyframe and output types match, so no
   * conversion is needed.
   */
  @Override public ValueCalculator<KeyframeValue, KeyframeValue> createKeyframeValue() {
    return new KeyframeValueCalculator(keyframes);
  }
}

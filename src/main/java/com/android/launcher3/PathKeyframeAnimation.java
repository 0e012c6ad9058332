/*
 * Returns the point on a keyframe's path at a given progress. When the keyframe has no path, the
 * start value is returned. A value callback may supply the result instead. Otherwise the path is
 * measured and sampled at progress times length.
 */
package com.android.launcher3;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import java.util.List;

public class PathKeyframeAnimation extends KeyframeAnimator {

    public PathKeyframe cachedKeyframe;
    public final PointF resultPoint = new PointF();
    public final float[] pointBuffer = new float[2];
    public PathMeasure pathMeasure = new PathMeasure();

    public PathKeyframeAnimation(List keyframes) {
        super(keyframes);
    }

    @Override
    public Object getValue(Keyframe keyframe, float keyframeProgress) {
        PathKeyframe pathKeyframe = (PathKeyframe) keyframe;
        Path path = pathKeyframe.path;
        if (path == null) {
            return (PointF) keyframe.startValue;
        }
        if (this.valueCallback != null) {
            Object value = this.valueCallback.resolve(pathKeyframe.startFrame, pathKeyframe.endFrame, pathKeyframe.startValue, pathKeyframe.endValue, getLinearProgress(), keyframeProgress, currentProgress);
           if (value != null) {
              return (PointF) value;
           }
        }
        // Re-measure only when the keyframe changes; this reuses the cached length across frames
        // of one keyframe.
        if (cachedKeyframe != pathKeyframe) {
            pathMeasure.setPath(path, false);
            cachedKeyframe = pathKeyframe;
        }
        float length = pathMeasure.getLength();
        // For example, progress 0.25 on a 200-pixel path samples at distance 50.
        float distance = keyframeProgress * length;
        pathMeasure.getPosTan(distance, pointBuffer, null);
        resultPoint.set(pointBuffer[0], pointBuffer[1]);
        // The same PointF instance is returned on every call, so its contents change on the next
        // call.
        return resultPoint;
    }
}

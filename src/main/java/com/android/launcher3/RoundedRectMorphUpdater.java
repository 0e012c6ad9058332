/*
 * Draws one frame of a morph from a small shape at a start point into a rounded rectangle filling
 * bounds. Each animation update reads the animated fraction and linearly blends center, corner
 * radius and control length between their start and end values, while the half extents grow from
 * zero. It then traces the outline as four straight edges joined by four corners from pathBuilder.
 */
package com.android.launcher3;

import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.Rect;

import java.util.Objects;

/**
 * Appends one frame of a shape that grows from corner arcs around a start point into the rounded
 * bounds inside bounds.
 */
public final class RoundedRectMorphUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final float endCornerRadius;
    public final float endCenterX;
    public final Path path;
    public final float startCenterY;
    public final float startControlLength;
    public final float startCornerRadius;
    public final Rect bounds;
    public final float startCenterX;
    public final MorphHelper.MorphPathBuilder pathBuilder;

    public RoundedRectMorphUpdater(MorphHelper.MorphPathBuilder pathBuilder, float startCenterX, float endCenterX, float startCenterY, Rect bounds, float startCornerRadius, float endCornerRadius, float startControlLength, Path path) {
        this.pathBuilder = pathBuilder;
        this.startCenterX = startCenterX;
        this.endCenterX = endCenterX;
        this.startCenterY = startCenterY;
        this.bounds = bounds;
        this.startCornerRadius = startCornerRadius;
        this.endCornerRadius = endCornerRadius;
        this.startControlLength = startControlLength;
        this.path = path;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        Objects.requireNonNull(pathBuilder);
        // The end center Y and the end extents are read from bounds on every frame, so later
        // changes to bounds show up in later frames. The end center X is fixed at construction.
        float endCenterY = bounds.exactCenterY();
        float endHalfWidth = (bounds.width() / 2.0f) - endCornerRadius;
        float endHalfHeight = (bounds.height() / 2.0f) - endCornerRadius;
        float fraction = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        float startWeight = 1.0f - fraction;
        // Each value blends start and end by the fraction: with a start X of 0, an end X of 100
        // and a fraction of 0.25, centerX is 25.
        float centerX = (fraction * endCenterX) + (startCenterX * startWeight);
        float centerY = (fraction * endCenterY) + (startCenterY * startWeight);
        float radius = (endCornerRadius * fraction) + (startCornerRadius * startWeight);
        float control = (MorphHelper.CIRCLE_CONTROL * endCornerRadius * fraction) + (startControlLength * startWeight);
        // Half extents start at zero, so at fraction 0 all four corners meet at the center and
        // only the corner arcs remain.
        float halfWidth = (endHalfWidth * fraction) + (0.0f * startWeight);
        float halfHeight = (endHalfHeight * fraction) + (0.0f * startWeight);
        float top = centerY - halfHeight;
        float left = centerX - halfWidth;
        float bottom = centerY + halfHeight;
        float right = centerX + halfWidth;
        float mirroredRadius = -radius;
        float mirroredControl = -control;
        // Nothing here resets path, so each call adds another closed contour to whatever it
        // already holds. The outline starts at the middle of the top edge and runs left, down,
        // right and up.
        path.moveTo(centerX, top - radius);
        path.rLineTo(-halfWidth, 0.0f);
        pathBuilder.addTopCorner(left, top, radius, control, path);
        path.rLineTo(0.0f, halfHeight + halfHeight);
        pathBuilder.addBottomCorner(left, bottom, radius, control, path);
        path.rLineTo(halfWidth + halfWidth, 0.0f);
        // The right side reuses the same corner helpers with a negated radius and control,
        // mirroring the left corners.
        pathBuilder.addTopCorner(right, bottom, mirroredRadius, mirroredControl, path);
        path.rLineTo(0.0f, -halfHeight - halfHeight);
        pathBuilder.addBottomCorner(right, top, mirroredRadius, mirroredControl, path);
        path.close();
    }
}

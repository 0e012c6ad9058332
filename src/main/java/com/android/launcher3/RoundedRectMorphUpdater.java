package com.android.launcher3;

import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.Rect;

import java.util.Objects;

/**
 * Appends one frame of a shape that grows from corner arcs around a start point into the rounded
 * rect inside bounds.
 */
public final class RoundedRectMorphUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final float endCornerRadius;
    public final float endValue;
    public final Path path;
    public final float startCenterY;
    public final float startCornerSize;
    public final float startCornerRadius;
    public final Rect bounds;
    public final float startValue;
    public final MorphHelper.MorphPathBuilder morphHelper;

    public RoundedRectMorphUpdater(MorphHelper.MorphPathBuilder morphHelper2, float f, float f2, float f3, Rect rect, float f4, float f5, float f6, Path path2) {
        this.morphHelper = morphHelper2;
        this.startValue = f;
        this.endValue = f2;
        this.startCenterY = f3;
        this.bounds = rect;
        this.startCornerRadius = f4;
        this.endCornerRadius = f5;
        this.startCornerSize = f6;
        this.path = path2;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        MorphHelper.MorphPathBuilder morphPathBuilder = this.morphHelper;
        float f = this.startValue;
        float f2 = this.endValue;
        float f3 = this.startCenterY;
        Rect rect = this.bounds;
        float f4 = this.startCornerRadius;
        float f5 = this.endCornerRadius;
        float f6 = this.startCornerSize;
        Path path2 = this.path;
        // Fails early with a null pointer exception if the builder is missing.
        Objects.requireNonNull(morphPathBuilder);
        float exactCenterY = rect.exactCenterY();
        // Half lengths of the straight edges at the end, e.g. width 200 and radius 20 give 80.
        float width2 = (rect.width() / 2.0f) - f5;
        float height = (rect.height() / 2.0f) - f5;
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        // Every value below is a linear blend from start to end by the animated fraction.
        float f7 = 1.0f - floatValue;
        float f8 = (floatValue * f2) + (f * f7);
        float f9 = (floatValue * exactCenterY) + (f3 * f7);
        float f10 = (f5 * floatValue) + (f4 * f7);
        // The end control length is 0.55191505 of the end radius, e.g. radius 20 gives about
        // 11.04.
        float f11 = (0.55191505f * f5 * floatValue) + (f6 * f7);
        // Straight edges start at zero length, so at fraction 0 only the corner curves remain.
        float f12 = (width2 * floatValue) + (0.0f * f7);
        float f13 = (height * floatValue) + (0.0f * f7);
        float f14 = f9 - f13;
        float f15 = f8 - f12;
        float f16 = f9 + f13;
        float f17 = f8 + f12;
        float f18 = -f10;
        float f19 = -f11;
        // Starts at the top centre, one radius above the straight edges, and runs left, down,
        // right, then up.
        path2.moveTo(f8, f14 - f10);
        path2.rLineTo(-f12, 0.0f);
        morphPathBuilder.addTopCorner(f15, f14, f10, f11, path2);
        path2.rLineTo(0.0f, f13 + f13);
        morphPathBuilder.addBottomCorner(f15, f16, f10, f11, path2);
        path2.rLineTo(f12 + f12, 0.0f);
        // Negated radius and control lengths mirror the corner helpers for the right side.
        morphPathBuilder.addTopCorner(f17, f16, f18, f19, path2);
        path2.rLineTo(0.0f, -f13 - f13);
        morphPathBuilder.addBottomCorner(f17, f14, f18, f19, path2);
        path2.close();
    }
}

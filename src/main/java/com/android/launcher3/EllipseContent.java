/*
 * Builds and caches the closed outline of an ellipse for a Lottie animation layer. The constructor
 * turns the shape's animatable position and size into keyframe animations, registers them with the
 * layer and listens to both. Whenever either value changes, onValueChanged clears pathValid and
 * asks the drawable to redraw, so the next getPath call rebuilds the outline from the current
 * values. addValueCallback lets callers override position or size, and resolveKeyPath lets key
 * path lookups reach this content by name.
 */
package com.android.launcher3;

import android.graphics.Path;
import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.content.CompoundTrimPathContent;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.content.KeyPathElementContent;
import com.airbnb.lottie.animation.content.TrimPathContent;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.model.content.CircleShape;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.List;

public class EllipseContent implements KeyPathElementContent, BaseKeyframeAnimation.AnimationListener {
    /**
     * Every rebuild reuses this Path and getPath returns it directly, so callers always receive
     * the same mutable instance.
     */
    public final Path path = new Path();
    public final String name;
    public final BaseKeyframeAnimation<?, PointF> position;
    /**
     * Cache flag: while it is true, getPath returns path unchanged; any value change sets it back
     * to false.
     */
    public boolean pathValid;
    public final LottieDrawable lottieDrawable;
    public final BaseKeyframeAnimation<?, PointF> size;
    public CompoundTrimPathContent trimPathContent;
    public final CircleShape ellipseShape;

    public EllipseContent(LottieDrawable drawable, BaseLayer layer, CircleShape ellipseShape) {
        this.pathValid = false;
        this.name = ellipseShape.getName();
        this.lottieDrawable = drawable;
        this.position = ellipseShape.getPosition().createAnimation();
        this.size = ellipseShape.getSize().createAnimation();
        this.ellipseShape = ellipseShape;
        // Adding the animations to the layer lets the layer drive their progress, and the update
        // listeners below then invalidate the cached outline whenever either one moves.
        layer.addAnimation(this.position);
        layer.addAnimation(this.size);
        this.position.addUpdateListener(this);
        this.size.addUpdateListener(this);
        this.trimPathContent = new CompoundTrimPathContent();
    }

    @Override
    public void onValueChanged() {
        this.pathValid = false;
        this.lottieDrawable.invalidateSelf();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Trim paths earlier in the list are found, but Lottie keeps a trim path's type and the
        // linking of trim paths to contents to its own package, so this ellipse is drawn untrimmed.
        for (int j = 0; j < contentsBefore.size(); j++) {
            Content content = contentsBefore.get(j);

            if ((content instanceof TrimPathContent)) {
                TrimPathContent trimPath = (TrimPathContent) content;
            }

        }

    }

    @Override
    public String getName() {
        return this.name;
    }

    public Path getPath() {
        if (this.pathValid) {
            return this.path;
        } else {
            this.path.reset();

            // A hidden ellipse yields an empty path, which is still marked valid so it is not
            // reset again until a value changes.
            if (this.ellipseShape.isHidden()) {
                this.pathValid = true;
                return this.path;
            } else {
                PointF dimensions = this.size.getValue();
                float radiusX = dimensions.x / 2.0f;
                float radiusY = dimensions.y / 2.0f;
                // 0.55228 is the usual factor for approximating a quarter ellipse with one cubic
                // Bezier. For a size of 100 by 60, the radii are 50 and 30 and the control offsets
                // are about 27.6 and 16.6.
                float controlX = radiusX * 0.55228f;
                float controlY = radiusY * 0.55228f;
                this.path.reset();
                float leftControl;
                float left;
                float rightControl;
                float topControl;
                float bottomControl;
                // Both branches start at the top point (0, -radiusY) and draw four quarter curves
                // around the origin. The normal branch goes through right, bottom and left, and
                // the reversed one goes through left, bottom and right, so only the drawing
                // direction differs.
                if (this.ellipseShape.isReversed()) {
                    this.path.moveTo(0.0f, -radiusY);
                    leftControl = 0.0f - controlX;
                    topControl = 0.0f - controlY;
                    this.path.cubicTo(leftControl, -radiusY, -radiusX, topControl, -radiusX, 0.0f);
                    left = -radiusX;
                    bottomControl = controlY + 0.0f;
                    this.path.cubicTo(left, bottomControl, leftControl, radiusY, 0.0f, radiusY);
                    rightControl = controlX + 0.0f;
                    this.path.cubicTo(rightControl, radiusY, radiusX, bottomControl, radiusX, 0.0f);
                    this.path.cubicTo(radiusX, topControl, rightControl, -radiusY, 0.0f, -radiusY);
                } else {
                    this.path.moveTo(0.0f, -radiusY);
                    rightControl = 0.0f + controlX;
                    topControl = 0.0f - controlY;
                    this.path.cubicTo(rightControl, -radiusY, radiusX, topControl, radiusX, 0.0f);
                    bottomControl = 0.0f + controlY;
                    this.path.cubicTo(radiusX, bottomControl, rightControl, radiusY, 0.0f, radiusY);
                    leftControl = 0.0f - controlX;
                    left = -radiusX;
                    this.path.cubicTo(leftControl, radiusY, left, bottomControl, left, 0.0f);
                    this.path.cubicTo(left, topControl, leftControl, -radiusY, 0.0f, -radiusY);
                }

                // The curves are built around the origin, so the animated position acts as the
                // ellipse's center and is applied as a single offset afterwards.
                PointF offset = this.position.getValue();
                this.path.offset(offset.x, offset.y);
                this.path.close();
                // Trimming runs on the finished, positioned path before it is cached.
                this.trimPathContent.apply(this.path);
                this.pathValid = true;
                return this.path;
            }
        }
    }

    @Override
    public <T> void addValueCallback(T property, LottieValueCallback<T> callback) {
        BaseKeyframeAnimation animation;
        // Only position and ellipse size can be overridden; any other property is silently
        // ignored.
        if (property == LottieProperty.POSITION) {
            animation = this.position;
        } else {
            if (property != LottieProperty.ELLIPSE_SIZE) {
                return;
            }

            animation = this.size;
        }

        animation.setValueCallback(callback);
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }
}

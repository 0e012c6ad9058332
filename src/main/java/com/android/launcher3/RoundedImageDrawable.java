/*
 * Fills a rounded rectangle using an anti-aliased Paint whose color filter raises saturation by
 * 20%. The rounded Path is cached. setBounds and setRectBounds mark it invalid only when the
 * bounds change, and draw rebuilds it lazily from bounds, cornerRadii and horizontalOffset before
 * painting. CornerRadii is a value type holding per-corner radii, with matching equals and
 * hashCode.
 */
package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class RoundedImageDrawable extends Drawable {
  public Bitmap bitmap;
  public int alpha = 255;
  /**
   * False means path must be rebuilt from bounds before the next draw.
   */
  public boolean pathValid;
  public final Paint paint;
  /**
   * Holds eight values in Path.addRoundRect order: an x and y radius for top-left, top-right,
   * bottom-right, then bottom-left.
   */
  public final float[] cornerRadii;
  public CornerRadii cornerRadiiValues;
  public final RectF bounds;
  public final Path path;
  /**
   * Added to both horizontal edges when path is built, then subtracted again through the canvas
   * while drawing.
   */
  public float horizontalOffset;

    public static final class CornerRadii {
        public final float bottomLeft;
        public final float bottomRight;
        public final float topLeft;
        public final float topRight;

        /**
         * Mask 15 sets all four bits, so every radius becomes 0.
         */
        public CornerRadii() {
            this(0.0f, 0.0f, 0.0f, 0.0f, 15);
        }

        public CornerRadii(float top, float bottom) {
            this.topLeft = top;
            this.topRight = top;
            this.bottomLeft = bottom;
            this.bottomRight = bottom;
        }

        // Each set bit in zeroMask replaces the matching radius with 0
        public CornerRadii(float topLeft, float topRight, float bottomLeft, float bottomRight, int zeroMask) {
            float maskedTopLeft;
            float maskedTopRight;
            float maskedBottomLeft;
            float maskedBottomRight;
            // Example: mask 5 (bits 1 and 4) zeroes topLeft and bottomLeft and keeps topRight and
            // bottomRight.
            if ((zeroMask & 1) != 0) {
                maskedTopLeft = 0.0f;
            } else {
                maskedTopLeft = topLeft;
            }
            if ((zeroMask & 2) != 0) {
                maskedTopRight = 0.0f;
            } else {
                maskedTopRight = topRight;
            }
            if ((zeroMask & 4) != 0) {
                maskedBottomLeft = 0.0f;
            } else {
                maskedBottomLeft = bottomLeft;
            }
            if ((zeroMask & 8) != 0) {
                maskedBottomRight = 0.0f;
            } else {
                maskedBottomRight = bottomRight;
            }
            this.topLeft = maskedTopLeft;
            this.topRight = maskedTopRight;
            this.bottomLeft = maskedBottomLeft;
            this.bottomRight = maskedBottomRight;
        }

        @Override
        public boolean equals(Object object) {
            if (this != object) {
                if (object instanceof CornerRadii) {
                    CornerRadii cornerRadii = (CornerRadii) object;
                    // Float.compare treats NaN as equal to itself and 0.0f as different from
                    // -0.0f, which keeps equals consistent with the floatToIntBits values used in
                    // hashCode.
                    if (Float.compare(topLeft, cornerRadii.topLeft) != 0 || Float.compare(topRight, cornerRadii.topRight) != 0 || Float.compare(bottomLeft, cornerRadii.bottomLeft) != 0 || Float.compare(bottomRight, cornerRadii.bottomRight) != 0) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Combines the four bit patterns in field order with multiplier 31.
            return Float.floatToIntBits(bottomRight) + ((Float.floatToIntBits(bottomLeft) + ((Float.floatToIntBits(topRight) + (Float.floatToIntBits(topLeft) * 31)) * 31)) * 31);
        }

        @Override
        public String toString() {
            return "Radii(topLeft=" + topLeft + ", topRight=" + topRight + ", bottomLeft=" + bottomLeft + ", bottomRight=" + bottomRight + ")";
        }
    }

    {
        ColorMatrix matrix = new ColorMatrix();
        // A saturation of 1.2 keeps hues and boosts color saturation by 20%.
        matrix.setSaturation(1.2F);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        this.paint = paint;
        this.cornerRadii = new float[8];
        this.cornerRadiiValues = new CornerRadii();
        this.bounds = new RectF();
        this.path = new Path();
    }

  /**
   * Only a change to invalid calls invalidateSelf, so marking the path valid inside draw does not
   * schedule another draw.
   */
  public final void setPathValid(boolean valid) {
    if (pathValid != valid) {
      pathValid = valid;
      if (!valid) {
        invalidateSelf();
      }
    }
  }

  /**
   * Equal bounds keep the cached path, so repeated layout passes with the same size do not rebuild
   * it.
   */
  public final void setRectBounds(float left, float top, float right, float bottom) {
      final RectF rectF = bounds;
        if (rectF.left != left || rectF.top != top || rectF.right != right || rectF.bottom != bottom) {
            rectF.set(left, top, right, bottom);
            setPathValid(false);
        }
    }

  @Override
  public void draw(Canvas canvas) {
    Intrinsics.checkNotNullParameter(canvas, "canvas");
    // Alpha 0 skips both the path rebuild and the draw.
    if (alpha != 0) {
      if (!pathValid) {
        path.reset();
        path.addRoundRect(
                bounds.left + horizontalOffset,
                bounds.top,
                bounds.right + horizontalOffset,
                bounds.bottom,
                cornerRadii,
                Path.Direction.CW
        );
        setPathValid(true);
      }

        // Undo the horizontal offset baked into the path while drawing
        canvas.translate(-horizontalOffset, 0.0F);
        canvas.drawPath(path, paint);
        // Restores the canvas so the caller gets back the same transform it passed in.
        canvas.translate(horizontalOffset, 0.0F);
    }
  }

  @Override
  public int getAlpha() {
    return alpha;
  }

  /**
   * Ignored, so paint keeps its own saturation filter.
   */
  @Override
  public void setColorFilter(ColorFilter colorFilter) {
  }

  @Override
  public int getOpacity() {
      return PixelFormat.TRANSLUCENT;
    }

  @Override
  public void setAlpha(int alpha) {
    // Kept in the field for the zero check in draw and in paint for the drawn pixels.
    this.alpha = alpha;
    paint.setAlpha(alpha);
  }

  @Override
  public void setBounds(int left, int top, int right, int bottom) {
    // Integer bounds go through the float comparison, so only a real change invalidates path.
    setRectBounds((float) left, (float) top, (float) right, (float) bottom);
  }
}

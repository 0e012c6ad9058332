package projekt.launcher.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that can show a wallpaper the way the home screen does: scaled to cover the view,
 * with the part that does not fit cut off according to the wallpaper offsets (0 shows the left or
 * top edge, 1 the right or bottom edge). Until offsets are set it shows its image by its scale type.
 */
public class OffsetImageView extends ImageView {

    private boolean mHasOffset;

    private float mOffsetX;

    private float mOffsetY;

    public OffsetImageView(Context context) {
        this(context, null);
    }

    public OffsetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Places the image by the offsets, each from 0 to 1, as the wallpaper offsets of the home
     * screen.
     */
    public void setOffset(float offsetX, float offsetY) {
        mHasOffset = true;
        // Clamped so that the image never shifts past its own edge.
        mOffsetX = Math.max(0f, Math.min(offsetX, 1f));
        mOffsetY = Math.max(0f, Math.min(offsetY, 1f));
        // Without the MATRIX scale type, the image matrix set below is ignored.
        setScaleType(ScaleType.MATRIX);
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image needs a new scale.
        updateMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // The matrix depends on the size, so it is redone on every frame change.
        updateMatrix();
        return changed;
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before offsets are set or before layout, the scale type alone places the image.
        if (!mHasOffset || drawable == null || width <= 0 || height <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // A drawable with no intrinsic size, such as a plain colour, is treated as exactly the
        // view's size, giving scale 1.
        if (dw <= 0 || dh <= 0) {
            dw = width;
            dh = height;
        }
        // The larger factor covers the view. For example, view 1080x1920 and image 2160x1920 give
        // scale 1; 1080 px is left over in width, and offset 0.5 shifts the image by -540 to show
        // its middle.
        float scale = Math.max((float) width / dw, (float) height / dh);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - dw * scale) * mOffsetX, (height - dh * scale) * mOffsetY);
        setImageMatrix(matrix);
    }
}

/*
 * Renders a view's background into a bitmap, scaled to the launcher icon size and padded by
 * shadowSize. It also works out where that bitmap sits on the drag layer and how its scale
 * compares with the real view.
 */
package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewShadowBuilder extends ViewDrawableSource {
    public final Point offset;

    public ViewShadowBuilder(View v, Point offset) {
        super(v);
        this.offset = offset;
    }

    @Override
    public Bitmap createBitmap() {
        Drawable background = this.view.getBackground();
        Rect srcRect = ViewDrawableSource.getBounds(background);
        int iconSize = Launcher.getLauncher(this.view.getContext()).getDeviceProfile().iconSizePx;
        // With an icon size of 100 and a shadowSize of 20, the bitmap is 120 pixels square and
        // drawing starts 10 pixels in, which centers the icon.
        Bitmap bitmap = Bitmap.createBitmap(this.shadowSize + iconSize, this.shadowSize + iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(this.shadowSize / 2, this.shadowSize / 2);
        // Scales the background's bounds to the icon size, so a background 200 pixels wide is
        // drawn at half scale.
        canvas.scale(((float) iconSize) / srcRect.width(), ((float) iconSize) / srcRect.height(), 0.0f, 0.0f);
        canvas.translate(srcRect.left, srcRect.top);
        background.draw(canvas);
        return bitmap;
    }

    @Override
    public float getScale(Bitmap bitmap, int[] bitmapOffset) {
        Launcher launcher = Launcher.getLauncher(this.view.getContext());
        int size = ViewDrawableSource.getBounds(this.view.getBackground()).width();
        float scale = launcher.dragLayer.getDescendantCoordRelativeToSelf(this.view, bitmapOffset);
        int start = this.view.getPaddingStart();
        if (Utilities.isRtl(this.view.getResources())) {
            // In right-to-left layouts the icon's start edge is mirrored: a width of 300, an icon
            // of 100 and padding of 20 give a start of 180.
            start = (this.view.getWidth() - size) - start;
        }
        bitmapOffset[0] = bitmapOffset[0] + Math.round((size * scale - bitmap.getWidth()) / 2.0f + start * scale + this.offset.x);
        bitmapOffset[1] = bitmapOffset[1] + Math.round((this.view.getHeight() * scale - bitmap.getHeight()) / 2.0f + this.offset.y);
        // The returned value is the on-screen icon width divided by the icon size.
        return size * scale / launcher.getDeviceProfile().iconSizePx;
    }
}

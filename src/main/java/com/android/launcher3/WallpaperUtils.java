package com.android.launcher3;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;

/**
 * Reads the system wallpaper for effects drawn over it, such as the blurred dock and drawer.
 */
public final class WallpaperUtils {

    private static final String TAG = "WallpaperUtils";

    private WallpaperUtils() {
    }

    /**
     * True when a live wallpaper is set: a wallpaper service keeps drawing it, so there is no
     * still image of what the user sees, and effects that blur the wallpaper must stay off.
     */
    public static boolean isWallpaperVisible(Context context) {
        WallpaperManager wm = WallpaperManager.getInstance(context);
        // A non-null wallpaper info means a live wallpaper. A still image leaves it null.
        return wm != null && wm.getWallpaperInfo() != null;
    }

    /**
     * The still wallpaper scaled and centre-cropped to the screen, so that its pixel rows line up
     * with the screen's: the bottom rows of the result are the wallpaper behind the dock. Null when
     * there is no wallpaper image or it may not be read (reading it needs the storage permission
     * from Android 8.1 on).
     */
    public static Bitmap getWallpaperBitmap(Context context) {
        Drawable drawable;
        try {
            WallpaperManager wm = WallpaperManager.getInstance(context);
            drawable = wm == null ? null : wm.getDrawable();
        } catch (SecurityException | IllegalStateException e) {
            Log.w(TAG, "Cannot read the wallpaper", e);
            return null;
        }
        if (drawable == null) {
            return null;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return cropToScreen(drawable, dm.widthPixels, dm.heightPixels);
    }

    /**
     * The still wallpaper as the system keeps it, not cropped to the screen, such as the overview
     * blurs. Null for a live wallpaper, or when there is no wallpaper image or it may not be read.
     */
    public static Bitmap getWallpaper(Context context) {
        WallpaperManager wm = WallpaperManager.getInstance(context);
        // A live wallpaper has no file of what is on screen, so nothing is returned.
        if (wm == null || wm.getWallpaperInfo() != null) {
            return null;
        }
        // The descriptor is closed on every path, including the return from inside the block.
        try (ParcelFileDescriptor pfd = wm.getWallpaperFile(WallpaperManager.FLAG_SYSTEM)) {
            if (pfd != null) {
                Bitmap bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
                if (bitmap != null) {
                    return bitmap;
                }
            }
        } catch (SecurityException | IllegalStateException | IOException e) {
            Log.w(TAG, "Cannot read the wallpaper file", e);
        }
        // Without a file (the built-in wallpaper), the drawable the system shows.
        return getWallpaperBitmap(context);
    }

    /**
     * Scales the drawable so it covers {@code width} x {@code height} and keeps the middle part.
     */
    static Bitmap cropToScreen(Drawable drawable, int width, int height) {
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // A screen with no size gives no bitmap, since a bitmap needs positive sides.
        if (width <= 0 || height <= 0) {
            return null;
        }
        if (dw <= 0 || dh <= 0) {
            // A colour or other unsized drawable simply fills the screen.
            dw = width;
            dh = height;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The larger factor covers both sides; the excess is split evenly on the cropped side.
        float scale = Math.max((float) width / dw, (float) height / dh);
        // Example: a 2000 x 1000 wallpaper on a 1080 x 1920 screen scales by 1.92 to 3840 x 1920.
        // Then dx is -1380, so 1380 px are cut from each side, and dy is 0.
        float dx = (width - dw * scale) / 2f;
        float dy = (height - dh * scale) / 2f;
        // A bitmap is drawn through a matrix with filtering, for smooth scaling. Any other
        // drawable is drawn through the canvas transform instead.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(dx, dy);
            canvas.drawBitmap(((BitmapDrawable) drawable).getBitmap(), matrix,
                    new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        } else {
            canvas.translate(dx, dy);
            canvas.scale(scale, scale);
            // The bounds stay at the unscaled size. The canvas scale and shift do the enlarging
            // and centring.
            drawable.setBounds(0, 0, dw, dh);
            drawable.draw(canvas);
        }
        return result;
    }
}

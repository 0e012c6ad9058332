/*
 * Blurs a bitmap in place using the algorithm and radius inherited from BlurBase. It either splits
 * the work into per-thread tasks run on a shared pool or blurs the whole pixel array on the
 * calling thread. Any failure is logged, and the same bitmap object is always returned, blurred or
 * not.
 */
package com.android.launcher3;

import android.graphics.Bitmap;
import android.util.Log;

import com.hoko.blur.util.BitmapUtil;

import java.util.ArrayList;

public class BlurTransformation extends BlurBase {
    public static final String TAG = "Mk5N3Ak53ZSt";

    public BlurTransformation(BlurOptions blurOptions) {
        super(blurOptions);
    }

    @Override
    public Bitmap transform(Bitmap bitmap, boolean useMultiThreading) {
        BlurUtil.checkNotNull(bitmap, "scaledInBitmap == null");
        try {
            if (useMultiThreading) {
                // One task per pool thread and pass, each told its index out of threadCount, so
                // every thread handles its own share of the bitmap.
                int threadCount = BlurTaskPool.THREAD_COUNT;
                ArrayList<BlurTask> firstPassTasks = new ArrayList<>(threadCount);
                ArrayList<BlurTask> secondPassTasks = new ArrayList<>(threadCount);
                for (int index = 0; index < threadCount; index++) {
                    firstPassTasks.add(new BlurTask(1004, this.blurAlgorithm, bitmap, this.radius, threadCount, index, 0));
                    secondPassTasks.add(new BlurTask(1004, this.blurAlgorithm, bitmap, this.radius, threadCount, index, 1));
                }
                BlurTaskPool blurTaskPool = BlurTaskPool.Holder.INSTANCE;
                // The tasks whose last argument is 0 are submitted before those with 1, so the two
                // passes reach the pool in that order.
                blurTaskPool.execute(firstPassTasks);
                blurTaskPool.execute(secondPassTasks);
            } else {
                int blurAlgorithm = this.blurAlgorithm;
                int radius = this.radius;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // One int per pixel, read row by row with a stride of width.
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                // Algorithm 0 is box blur, 1 is Gaussian, and 2 blurs rows then columns; any other
                // value leaves the pixels unchanged, but they are still written back.
                if (blurAlgorithm != 0) {
                    if (blurAlgorithm != 1) {
                        if (blurAlgorithm == 2) {
                            BlurUtil.blurRows(pixels, width, height, radius);
                            BlurUtil.blurColumns(pixels, width, height, radius);
                        }
                    } else {
                        BlurUtil.gaussianBlur(pixels, width, height, radius, 2);
                    }
                } else {
                    BlurUtil.boxBlur(pixels, width, height, radius, 2);
                }
                // setPixels only works on a mutable bitmap, so an immutable one goes through
                // BitmapUtil.replaceBitmap instead.
                if (bitmap.isMutable()) {
                    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                } else {
                    BitmapUtil.replaceBitmap(bitmap, pixels, 0, 0, width, height);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "Blur the bitmap error", e);
        }
        return bitmap;
    }
}

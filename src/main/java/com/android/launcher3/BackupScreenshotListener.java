/*
 * Captures the launcher root view into a bitmap once layout is done and shows it as the backup
 * screen's preview, with loading-progress updates before and after the capture. It runs a single
 * time because it unregisters itself on its first layout callback. It then sizes a bitmap to the
 * root view, draws the view into it and hands the result to the activity's preview image.
 */
package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import kotlin.jvm.internal.Intrinsics;
import projekt.launcher.activities.backupreset.BackupActivity;
import projekt.launcher.views.OffsetImageView;

public final class BackupScreenshotListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final BackupActivity activity;
    public final LauncherRootView rootView;
    public final OffsetImageView imageView;
    public final BackupActivity loadingHandler;

    public BackupScreenshotListener(
            final BackupActivity activity,
            final LauncherRootView rootView,
            final BackupActivity loadingHandler,
            final OffsetImageView imageView) {
        this.activity = activity;
        this.rootView = rootView;
        this.loadingHandler = loadingHandler;
        this.imageView = imageView;
    }

    @Override
    public void onGlobalLayout() {
        // Unregistering first keeps later layout passes from repeating the capture.
        this.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        new ProgressUpdate(this.loadingHandler, true).run();
        // The width and height are read here because they are known only after layout; ARGB_8888
        // uses four bytes per pixel, so a 1080x2340 view takes about 10 MB.
        this.activity.previewBitmap =
                Bitmap.createBitmap(
                        this.rootView.getWidth(), this.rootView.getHeight(), Bitmap.Config.ARGB_8888);
        final Bitmap previewBitmap = this.activity.previewBitmap;
        Intrinsics.checkNotNull(previewBitmap);
        final Canvas canvas = new Canvas(previewBitmap);
        this.rootView.draw(canvas);
        this.activity.getBinding().previewImage.setImageBitmap(this.activity.previewBitmap);
        new ProgressUpdate(this.loadingHandler, false).run();
        // The image view is cleared to transparent only after the preview is set.
        this.imageView.setImageResource(android.R.color.transparent);
    }
}

package com.android.launcher3;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The colours of the home screen's wallpaper, and who wants to hear when they change.
 */
public class ColorExtractor implements WallpaperManager.OnColorsChangedListener {

    /**
     * Told, on the main thread, that the wallpaper's colours changed.
     */
    public interface OnColorsChangedListener {
        void onExtractedColorsChanged(ColorExtractor extractor);
    }

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static ColorExtractor sInstance;

    /** Told of every change; add and remove on the main thread. */
    public final List<OnColorsChangedListener> listeners = new ArrayList<>();

    /** The home screen wallpaper's colours, or null while the system tells none. */
    public WallpaperColors wallpaperColors;

    private ColorExtractor(Context context) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        // The main-looper handler makes colour changes arrive on the main thread.
        wallpaperManager.addOnColorsChangedListener(this, new Handler(Looper.getMainLooper()));
        wallpaperColors = wallpaperManager.getWallpaperColors(WallpaperManager.FLAG_SYSTEM);
    }

    public static ColorExtractor getInstance(Context context) {
        if (sInstance == null) {
            // The application context is used, so the singleton never holds on to an activity.
            sInstance = new ColorExtractor(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onColorsChanged(WallpaperColors colors, int which) {
        // Changes to the lock screen wallpaper alone are ignored; only the system (home) wallpaper
        // counts.
        if ((which & WallpaperManager.FLAG_SYSTEM) != 0) {
            wallpaperColors = colors;
            // Iterates over a copy, so a listener may remove itself while it is being told.
            for (OnColorsChangedListener listener : new ArrayList<>(listeners)) {
                listener.onExtractedColorsChanged(this);
            }
        }
    }
}

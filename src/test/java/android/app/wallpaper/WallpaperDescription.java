package android.app.wallpaper;

/**
 * Stand-in for a class of Android 16 that Robolectric 4.18.1's wallpaper shadow names while the
 * phone it plays runs Android 15, which lacks it: with it missing, WallpaperManager cannot load.
 * Nothing uses it.
 */
public final class WallpaperDescription {
}

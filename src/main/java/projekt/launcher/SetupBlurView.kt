/*
 * Loads the current wallpaper and blurs it on the IO dispatcher, then sets the bitmap on the
 * launcher's blur view once withContext returns to the caller's context. When there is no
 * wallpaper or memory runs out, nothing is set and the view keeps its previous image.
 */
package projekt.launcher

import com.android.launcher3.BlurUtils
import com.android.launcher3.WallpaperUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Blurs the image wallpaper into a background view
 */
class SetupBlurView(private val launcher: ProjektLauncher) : suspend (CoroutineScope) -> Unit {


    override suspend operator fun invoke(scope: CoroutineScope): Unit {
        val blurredWallpaper = withContext(Dispatchers.IO) {
            try {
                WallpaperUtils.getWallpaper(launcher)?.let {
                    // The blur strength comes from shared preferences and is 50 when unset.
                    val blurRadius = App.getSharedPrefs().getInt(
                        "pref_enable_overview_blur_strength", 50)
                    BlurUtils.blur(it, blurRadius)
                }
            } catch (e: OutOfMemoryError) {
                null
            }
        }

        if (blurredWallpaper != null) {
            launcher.blurView.value.setImageBitmap(blurredWallpaper)
        }
    }
}

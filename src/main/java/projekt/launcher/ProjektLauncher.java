package projekt.launcher;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import com.android.launcher3.DefaultPageClickListener;
import com.android.launcher3.Launcher;

import projekt.launcher.activities.IntroActivity;

/**
 * The HOME activity.
 */
public class ProjektLauncher extends Launcher {

    /**
     * Settings keys the settings search leaves out, with why; none is left out on this launcher.
     */
    public final Map<String, Object> preferenceKeys = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intro clears this flag at its end, so it is shown on the first start only.
        if (App.getSharedPrefs().getBoolean("pref_first_start", true)) {
            startActivity(new Intent(this, IntroActivity.class));
        }
        updateWallpaperDimmer();
        workspace.currentPage = App.getSharedPrefs().getInt("default_page_id", 0);
        getPageButton().setOnClickListener(new DefaultPageClickListener(this));
    }

    /**
     * The overview's button that makes the current page the default one.
     */
    public ImageView getPageButton() {
        return findViewById(R.id.default_page_button);
    }

    /**
     * Dims the wallpaper while the dimmer is on.
     */
    public void updateWallpaperDimmer() {
        updateWallpaperDimmerStrength();
    }

    /**
     * Lays black over the wallpaper, as opaque as the stored dim fraction.
     */
    public void updateWallpaperDimmerStrength() {
        float strength = App.getPrefs().isWallpaperDimmerEnabled()
                ? App.getSharedPrefs().getFloat("wallpaper_dimmer_strength", 0.2f)
                : 0f;
        dragLayer.setBackgroundColor(Color.argb(Math.round(strength * 255), 0, 0, 0));
    }
}

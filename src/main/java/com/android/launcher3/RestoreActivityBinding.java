package com.android.launcher3;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import projekt.launcher.R;

/**
 * The views of {@code restore_activity}.
 */
public final class RestoreActivityBinding {
    private final LinearLayout root;

    public final CheckBox checkboxHomescreen;

    public final CheckBox checkboxSettings;

    public final CheckBox checkboxWallpaper;

    public final ImageView imageWallpaper;

    public final ProgressBar progress;

    public final Button restoreApply;

    private RestoreActivityBinding(View rootView) {
        // The layout's root must be a LinearLayout, or this cast throws.
        root = (LinearLayout) rootView;
        // Each view is looked up once. An id missing from the layout leaves its field null.
        checkboxHomescreen = rootView.findViewById(R.id.checkbox_homescreen);
        checkboxSettings = rootView.findViewById(R.id.checkbox_settings);
        checkboxWallpaper = rootView.findViewById(R.id.checkbox_wallpaper);
        imageWallpaper = rootView.findViewById(R.id.image_wallpaper);
        progress = rootView.findViewById(R.id.progress);
        restoreApply = rootView.findViewById(R.id.restore_apply);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static RestoreActivityBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so the root's XML layout params are not applied. The caller
        // must attach the root itself.
        return new RestoreActivityBinding(inflater.inflate(R.layout.restore_activity, null, false));
    }
}

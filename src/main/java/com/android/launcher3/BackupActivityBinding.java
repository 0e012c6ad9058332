package com.android.launcher3;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import projekt.launcher.R;
import projekt.launcher.views.OffsetImageView;

/**
 * The views of {@code backup_activity}.
 */
public final class BackupActivityBinding {
    private final FrameLayout root;

    public final Button backupApply;

    public final LinearLayout bottomSheet;

    public final CheckBox checkboxSettings;

    public final OffsetImageView previewImage;

    public final ProgressBar progress;

    public final EditText title;

    private BackupActivityBinding(View rootView) {
        // The layout's root must be a FrameLayout, or this cast throws.
        root = (FrameLayout) rootView;
        // findViewById gives null for an id that the layout does not hold.
        backupApply = rootView.findViewById(R.id.backup_apply);
        bottomSheet = rootView.findViewById(R.id.bottom_sheet);
        checkboxSettings = rootView.findViewById(R.id.checkbox_settings);
        previewImage = rootView.findViewById(R.id.preview_image);
        progress = rootView.findViewById(R.id.progress);
        title = rootView.findViewById(R.id.title);
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static BackupActivityBinding inflate(LayoutInflater inflater) {
        // The layout is inflated without a parent, so the root's layout params take effect only
        // once the caller adds it to a parent.
        return new BackupActivityBinding(inflater.inflate(R.layout.backup_activity, null, false));
    }
}

package com.android.launcher3;

import android.text.TextUtils;
import android.view.View;

import projekt.launcher.activities.backupreset.BackupActivity;

/**
 * Shows or hides the progress of a backup being saved; meanwhile the form cannot be changed and
 * the save button is replaced by the progress.
 */
public final class ProgressUpdate implements Runnable {

    private final BackupActivity activity;

    private final boolean loading;

    public ProgressUpdate(BackupActivity activity, boolean loading) {
        this.activity = activity;
        this.loading = loading;
    }

    @Override
    public void run() {
        BackupActivityBinding binding = activity.getBinding();
        binding.progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE, so the button keeps its space and the form does not shift.
        binding.backupApply.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        binding.title.setEnabled(!loading);
        // The settings choice stays off with a live wallpaper, as BackupActivity set it.
        binding.checkboxSettings.setEnabled(!loading && !WallpaperUtils.isWallpaperVisible(activity));
        // Saving needs a title with at least one character other than whitespace.
        binding.backupApply.setEnabled(!loading
                && !TextUtils.isEmpty(binding.title.getText().toString().trim()));
    }
}

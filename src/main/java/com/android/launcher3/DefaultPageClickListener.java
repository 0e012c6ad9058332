/*
 * Makes the workspace's current page the default page when the button is clicked. The page number
 * is saved under the default_page_id preference, a haptic pulse plays and the button's icon is
 * changed. Nothing happens if the button is partly transparent or if the current page is already
 * the saved default, where 0 is assumed when none is stored.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;
import projekt.launcher.App;
import projekt.launcher.ProjektLauncher;
import projekt.launcher.R;

public final class DefaultPageClickListener implements View.OnClickListener {
    public final ProjektLauncher launcher;
    
    public DefaultPageClickListener(ProjektLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
        public final void onClick(final View v) {
            Intrinsics.checkNotNullParameter(v, "v");
            // A faded button, at any alpha below full opacity, ignores clicks entirely.
            if (v.getAlpha() != 1.0f) {
                return;
            }
            Workspace workspace = launcher.workspace;
            Intrinsics.checkNotNull(workspace, "workspace");
            int page = workspace.getCurrentPage();
            PagedView currentView = launcher.workspace;
            Intrinsics.checkNotNull(currentView, "workspace");
            // Nothing is saved and no feedback plays when the current page already is the default.
            if (page == App.getSharedPrefs().getInt("default_page_id", 0)) {
                return;
            }
            // FLAG_IGNORE_VIEW_SETTING makes the long-press vibration play even when the workspace
            // has haptic feedback turned off.
            launcher.workspace.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
            SharedPreferences prefs = App.getSharedPrefs();
            final SharedPreferences.Editor editor = prefs.edit();
            Intrinsics.checkNotNullExpressionValue(editor, "editor");
            final PagedView pagedView = launcher.workspace;
            Intrinsics.checkNotNull(pagedView, "workspace");
            // apply writes asynchronously, so the new default is visible to later reads at once
            // while the disk write finishes in the background.
            editor.putInt("default_page_id", pagedView.currentPage);
            editor.apply();

            final ImageView view = launcher.getPageButton();
            Context context = launcher;
            // The icon changes only after a new default was saved; both early returns leave it
            // untouched.
            view.setImageDrawable(context.getDrawable(R.drawable.ic_default_page_button));
        }
    }

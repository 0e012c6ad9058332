/*
 * Replaces the closing window animation used when returning home. When a launch view was recorded,
 * the code finds the first workspace view that matches the same app and clears the recorded view.
 * If the launcher is force-invisible, the preference allows it and the match is not a folder, it
 * builds an animator set that plays the icon animation and the window animator toward that view.
 * In every other case it falls back to the parent's animation.
 */
package projekt.launcher.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.android.launcher3.SameAppMatcher;
import com.android.launcher3.LauncherAppTransitionManagerImpl;
import com.android.launcher3.AnimationTarget;
import com.android.launcher3.Workspace;
import com.android.launcher3.folder.FolderIcon;
import com.android.launcher3.Launcher;

import projekt.launcher.App;

/**
 * When returning home, animates towards the matching workspace icon
 * if the preference allows it and the icon is not a folder.
 */

public class CustomLauncherAppTransitionManagerImpl extends LauncherAppTransitionManagerImpl {
    public final Launcher launcher;
    /**
     * Read once at construction, defaulting to true, so this instance does not see later changes
     * to the preference.
     */
    public final boolean animateReturnToHome;

    public CustomLauncherAppTransitionManagerImpl(Context context) {
        super(context);
        this.launcher = Launcher.getLauncher(context);
        this.animateReturnToHome = App.getSharedPrefs().getBoolean("pref_animate_return_to_home", true);
    }

    @Override
    public Animator createClosingAnimation(AnimationTarget[] holders) {
        if (launchedFromView != null) {
            Workspace workspace = launcher.workspace;
            Object tag = launchedFromView.getTag();
            View iconView = workspace.getFirstMatch(new SameAppMatcher(workspace, tag));
            // The recorded view is cleared before any decision, so it serves at most one closing
            // animation, whichever branch is taken.
            launchedFromView = null;
            boolean shouldAnimate = launcher.isForceInvisible() && animateReturnToHome;
            // A null match or a folder icon leads to the parent's default animation.
            boolean isIconView = iconView != null && !(iconView instanceof FolderIcon);
            if (shouldAnimate && isIconView) {
                AnimatorSet set = new AnimatorSet();

                // The same window rect is passed to both the icon animation and the window
                // animator.
                Rect rect = getWindowBounds(holders);
                playIconAnimation(set, iconView, rect, true);
                set.play(getWindowAnimator(iconView, holders, rect, true));
                return set;
            }
        }
        return super.createClosingAnimation(holders);
    }
}

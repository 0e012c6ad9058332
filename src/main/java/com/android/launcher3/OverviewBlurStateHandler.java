/*
 * Moves the overview panel and its blur layer between launcher states, either through a state
 * animation or at once. applyStateAnimation adds translation, content-alpha and blur-alpha
 * animations to the builder. When the target state is visible, it also adds a 0-to-1 blur animator
 * and shows the panel. setStateImmediately sets the same properties directly. Both methods look up
 * the blur layer on the host by its id.
 */
package com.android.launcher3;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.Interpolator;

import com.android.launcher3.anim.Interpolators;
import com.android.quickstep.QuickScrubController;
import com.android.quickstep.views.LauncherRecentsView;

import projekt.launcher.R;

/**
 * State handler for the overview panel which also animates the alpha of the blur layer.
 */
@TargetApi(Build.VERSION_CODES.O)
public class OverviewBlurStateHandler implements StateManager.StateHandler {
    public final Launcher overviewHost;
    public final LauncherRecentsView overviewPanel;

    public OverviewBlurStateHandler(Launcher overviewHost) {
        this.overviewHost = overviewHost;
        overviewPanel = (LauncherRecentsView) overviewHost.getOverviewPanel();
    }

    @Override
    public void applyStateAnimation(LauncherState toState,
            AnimatorSetBuilder animation, StateManager.StateAnimationConfig config) {
        // When the config says not to animate state, nothing is added to the builder and the panel
        // keeps its current values.
        if (!config.shouldAnimateState()) {
            return;
        }
        ComponentAnimation anim = config.getComponentAnimation(animation);
        // translations[0] is the X translation and translations[1] the Y translation factor, and
        // setStateImmediately reads the same pair.
        float[] translations = toState.getTranslations(overviewHost);
        // The translations and the blur alpha share the builder's interpolator at index 3, or the
        // default one if none is set there.
        Interpolator interpolator = animation.getInterpolator(3,
                Interpolators.DEFAULT_INTERPOLATOR);
        // The clamp applies only when leaving OVERVIEW for BACKGROUND_APP; the quick-scrub curve
        // is clamped to the progress range 0 to 0.8333333, so the motion finishes within the first
        // five sixths of the animation.
        if (overviewHost.stateManager.currentState == LauncherState.OVERVIEW) {
            if (toState == LauncherState.BACKGROUND_APP) {
                // Clamp the interpolator when going from overview to the background app
                interpolator = Interpolators.clampToProgress(
                        QuickScrubController.QUICK_SCRUB_START_INTERPOLATOR, 0, 0.8333333f);
            }
        }
        anim.addAnimation(overviewPanel, View.TRANSLATION_X, translations[0], interpolator);
        anim.addAnimation(overviewPanel, LauncherRecentsView.TRANSLATION_Y_FACTOR, translations[1],
                interpolator);
        // Content alpha takes its own interpolator from index 4, so it can fade on a different
        // curve than the translations.
        anim.addAnimation(overviewPanel, RecentsViewProperties.CONTENT_ALPHA, toState.isVisible ? 1 : 0,
                animation.getInterpolator(4,
                        Interpolators.CONTENT_INTERPOLATOR));
        // Blur alpha goes to 1 or 0 with the visibility of the target state.
        anim.addAlpha(overviewHost.findViewById(R.id.blur_view),
                (toState.isVisible ? 1 : 0), interpolator);
        if (!toState.isVisible) {
            // Update the panel's visibility once the animation has finished
            Runnable runnable = overviewPanel::updateVisibility;
            // Deferring updateVisibility to completion keeps the panel from being hidden before it
            // has faded out.
            animation.onCompleteRunnables.add(runnable);
        }

        // Adjust the blur
        if (toState.isVisible) {
            // This animator runs from 0 to 1 over the config's duration, and its listener is given
            // this handler so the blur can follow the progress.
            final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.addUpdateListener(new BlurAnimationListener(this));
            animator.setDuration(config.duration);
            animation.animators.add(animator);
        }

        // Show the overview panel
        if (toState.isVisible) {
            // show is called while the animation is being built, not when it ends, so the panel is
            // present while it animates in.
            overviewPanel.show();
        }
    }

    /**
     * For a hidden target this only sets alpha and translation; show and updateVisibility run only
     * for a visible one.
     */
    @Override
    public void setStateImmediately(LauncherState toState) {

        overviewPanel.setContentAlpha(toState.isVisible ? 1f : 0f);
        float[] translations = toState.getTranslations(overviewHost);
        View.TRANSLATION_X.set(overviewPanel, translations[0]);
        overviewPanel.setTranslationYFactor(translations[1]);

        /* Overview blur layer */
        final View overlay = overviewHost.findViewById(R.id.blur_view);
        overlay.setAlpha(toState.isVisible ? 1.0f : 0.0f);

        if (toState.isVisible) {
            overviewPanel.show();
            overviewPanel.updateVisibility();
        }
    }
}

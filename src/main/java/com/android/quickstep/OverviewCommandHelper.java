package com.android.quickstep;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import com.android.launcher3.AnimationTarget;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;

/**
 * The recents command: what the recents button does to the home screen.
 */
public final class OverviewCommandHelper {

    /**
     * Holds only the nested command class, so it is never instantiated.
     */
    private OverviewCommandHelper() {
    }

    /**
     * Opens the overview over the app that was on screen.
     */
    public static class RecentsActivityCommand {

        public final Launcher launcher;

        public RecentsActivityCommand(Launcher launcher) {
            this.launcher = launcher;
        }

        /**
         * The animation the system plays when the command's activity opens over
         * {@code targets}: the closing app fades out while the home screen goes to the overview.
         */
        public static AnimatorSet createAnimation(RecentsActivityCommand command,
                AnimationTarget[] targets) {
            ValueAnimator fade = ValueAnimator.ofFloat(1f, 0f);
            fade.addUpdateListener(animation -> {
                float alpha = (float) animation.getAnimatedValue();
                for (AnimationTarget target : targets) {
                    // Only closing windows fade; the others keep their alpha.
                    if (target.mode == AnimationTarget.MODE_CLOSING) {
                        target.alpha = alpha;
                    }
                }
            });
            AnimatorSet set = new AnimatorSet();
            set.play(fade);
            // The state change is only started when not already in the overview. It starts here,
            // while the set is built, not when the set plays.
            if (!command.launcher.isInState(LauncherState.OVERVIEW)) {
                command.launcher.stateManager.goToState(LauncherState.OVERVIEW, true);
            }
            return set;
        }
    }
}

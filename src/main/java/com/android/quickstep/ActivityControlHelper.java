package com.android.quickstep;

import com.android.launcher3.RemoteTargets;

/**
 * What a swipe up from an app asks of the home screen.
 */
public final class ActivityControlHelper {

    /**
     * Holds only the nested interface, so it is never instantiated.
     */
    private ActivityControlHelper() {
    }

    /**
     * Makes the home screen's part of a swipe-up animation.
     */
    public interface AnimationFactory {

        /**
         * Prepares the home screen's animation, {@code transitionLength} ms long.
         */
        void createActivityController(long transitionLength, int stateFlags);

        /**
         * The system handed over the windows the swipe moves; nothing to do by default.
         */
        default void onRemoteAnimationReceived(RemoteTargets targets) {
        }

        /**
         * The swipe's transition was cancelled; nothing to do by default.
         */
        default void onTransitionCancelled() {
        }
    }
}

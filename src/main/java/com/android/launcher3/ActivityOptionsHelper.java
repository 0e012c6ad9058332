package com.android.launcher3;

import android.app.ActivityOptions;
import android.os.Handler;

import com.android.quickstep.AnimationController;

/**
 * The options an {@link AnimationController} gives by default.
 */
public final class ActivityOptionsHelper {

    private ActivityOptionsHelper() {
    }

    /**
     * Options asking the system to let {@code controller} animate the app windows of the start,
     * on {@code handler}, {@code duration} ms long.
     */
    public static ActivityOptions makeOptions(AnimationController controller, Handler handler,
            long duration) {
        return RecentTasksProvider.INSTANCE.makeRemoteAnimation(handler, duration,
                (opening, closing) -> {
                    // One empty holder is made per window, opening and closing alike. The
                    // controller learns only how many windows there are, not which tasks they
                    // show.
                    EmptyHolder[] holders = new EmptyHolder[opening.length + closing.length];
                    for (int i = 0; i < holders.length; i++) {
                        holders[i] = new EmptyHolder();
                    }
                    return controller.createAnimatorSet(holders);
                });
    }
}

package com.android.launcher3;

import android.app.ActivityOptions;
import android.os.Handler;

/**
 * The options a {@link CommandTarget} gives by default.
 */
public final class ActivityOptionsDefaults {

    private ActivityOptionsDefaults() {
    }

    /**
     * Options asking the system to let {@code target} animate the app windows of the start, on
     * {@code handler}, {@code duration} ms long.
     */
    public static ActivityOptions makeActivityOptions(CommandTarget target, Handler handler,
            long duration) {
        // opening and closing are task id arrays. The target receives the opening windows first,
        // then the closing ones.
        return RecentTasksProvider.INSTANCE.makeRemoteAnimation(handler, duration,
                (opening, closing) -> target.createAnimation(AnimationTarget.of(opening, closing)));
    }
}

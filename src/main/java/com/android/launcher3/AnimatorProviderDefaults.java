package com.android.launcher3;

import android.app.ActivityOptions;
import android.os.Handler;

/**
 * The options an {@link AnimatorProvider} gives by default.
 */
public final class AnimatorProviderDefaults {

    private AnimatorProviderDefaults() {
    }

    /**
     * Options asking the system to let {@code provider} fade the app windows of the start, on
     * {@code handler}, {@code duration} ms long.
     */
    public static ActivityOptions makeActivityOptions(AnimatorProvider provider, Handler handler,
            long duration) {
        return RecentTasksProvider.INSTANCE.makeRemoteAnimation(handler, duration,
                (opening, closing) -> {
                    AnimationTarget[] targets = AnimationTarget.of(opening, closing);
                    Tile[] tiles = new Tile[targets.length];
                    for (int i = 0; i < tiles.length; i++) {
                        // Each tile carries its window's task id and mode, in the same order as
                        // the targets.
                        tiles[i] = new Tile(targets[i].taskId, targets[i].mode);
                    }
                    return provider.createFadeAnimator(tiles);
                });
    }
}

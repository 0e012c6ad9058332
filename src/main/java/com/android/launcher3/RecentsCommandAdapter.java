package com.android.launcher3;

import android.animation.AnimatorSet;
import android.app.ActivityOptions;
import android.os.Handler;

import com.android.quickstep.OverviewCommandHelper;

/**
 * Lets a recents command act as a CommandTarget, with the animation work handed to the command.
 */
public final class RecentsCommandAdapter implements CommandTarget {
    public final OverviewCommandHelper.RecentsActivityCommand command;

    public RecentsCommandAdapter(OverviewCommandHelper.RecentsActivityCommand command) {
        this.command = command;
    }

    @Override
    public final AnimatorSet createAnimation(AnimationTarget[] animationTargetArr) {
        return OverviewCommandHelper.RecentsActivityCommand.createAnimation(this.command, animationTargetArr);
    }

    @Override // com.android.launcher3.CommandTarget
    public ActivityOptions makeActivityOptions(Handler handler, long j) {
        // Uses the shared default options builder, passing this adapter as the target.
        return ActivityOptionsDefaults.makeActivityOptions(this, handler, j);
    }
}

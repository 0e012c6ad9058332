/*
 * Wraps a recents activity command as a CommandTarget, forwarding animation creation to the
 * command's helper and activity options to shared defaults.
 */
package com.android.launcher3;

import android.animation.AnimatorSet;
import android.app.ActivityOptions;
import android.os.Handler;

import com.android.quickstep.OverviewCommandHelper;

public final class RecentsCommandAdapter implements CommandTarget {
    public final OverviewCommandHelper.RecentsActivityCommand command;

    public RecentsCommandAdapter(OverviewCommandHelper.RecentsActivityCommand command) {
        this.command = command;
    }

    @Override
    public final AnimatorSet createAnimation(AnimationTarget[] targets) {
        // The helper is static, so the wrapped command is passed explicitly.
        return OverviewCommandHelper.RecentsActivityCommand.createAnimation(this.command, targets);
    }

    @Override
    public ActivityOptions makeActivityOptions(Handler handler, long duration) {
        // Passes this adapter along with the handler and duration unchanged.
        return ActivityOptionsDefaults.makeActivityOptions(this, handler, duration);
    }
}

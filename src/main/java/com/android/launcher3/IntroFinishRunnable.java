package com.android.launcher3;

import projekt.launcher.activities.IntroActivity;

/**
 * Closes the intro.
 */
public final class IntroFinishRunnable implements Runnable {

    /**
     * The intro it was built with; run() ends only that activity.
     */
    public final IntroActivity activity;

    public IntroFinishRunnable(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}

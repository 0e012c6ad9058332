package com.android.launcher3;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Work for the launcher that travels in the intent that brings the home screen up, such as an
 * action a home-screen shortcut asked for. It travels as a binder, which the launcher (in the same
 * process) gets back as this very object.
 */
public abstract class LauncherCallback extends Binder {

    /**
     * The key the binder is stored under in the intent's extras. The sender and the receiver both
     * use this one constant.
     */
    private static final String EXTRA_CALLBACK = "projekt.launcher.extra.LAUNCHER_CALLBACK";

    /**
     * Does the work on the launcher; {@code alreadyOnHome} tells whether the home screen was
     * already in front when the intent came. Returns whether it did something.
     */
    public abstract boolean apply(Launcher launcher, boolean alreadyOnHome);

    /**
     * Puts this callback into the home intent.
     */
    public final void prepareIntent(Intent intent) {
        // A binder can go in only through a Bundle. putExtras merges the bundle into any extras
        // the intent already has.
        Bundle extras = new Bundle();
        extras.putBinder(EXTRA_CALLBACK, this);
        intent.putExtras(extras);
    }

    /**
     * For the launcher receiving {@code intent} (when created, or when already running): runs the
     * callback the intent carries, once; returns false when it carries none.
     */
    public static boolean handleIntent(Launcher launcher, Intent intent, boolean alreadyOnHome) {
        Bundle extras = intent == null ? null : intent.getExtras();
        IBinder callback = extras == null ? null : extras.getBinder(EXTRA_CALLBACK);
        // This check fails for a null binder and for one from another process, so only a callback
        // made in this process runs.
        if (!(callback instanceof LauncherCallback)) {
            return false;
        }
        // Removed first, so that a launcher recreated with the same intent does not run it again.
        intent.removeExtra(EXTRA_CALLBACK);
        return ((LauncherCallback) callback).apply(launcher, alreadyOnHome);
    }
}

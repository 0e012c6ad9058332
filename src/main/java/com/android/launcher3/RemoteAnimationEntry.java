package com.android.launcher3;

import android.view.RemoteAnimationAdapter;

/**
 * One remote animation the system may run for the home screen.
 */
public class RemoteAnimationEntry {

    /**
     * The adapter as given, not copied or checked for null.
     */
    public final RemoteAnimationAdapter definition;

    public RemoteAnimationEntry(RemoteAnimationAdapter definition) {
        this.definition = definition;
    }
}

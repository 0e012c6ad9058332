package com.android.launcher3;

import android.view.ViewConfiguration;

/**
 * Counts the taps of a two-finger double tap: two taps with two fingers each, the second down
 * within the double-tap timeout of the first.
 */
public abstract class TwoFingerTracker {

    /** The longest time from the first down to the second tap's up, in milliseconds. */
    public static final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

    /** When the first tap went down; 0 when no tap is under way. */
    public long lastDownTime;

    /** Whether the first tap's last finger has been lifted. */
    public boolean upSeen;

    /** The two-finger taps counted so far (a second finger lifted while two were down). */
    public int tapCount;
}

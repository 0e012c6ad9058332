package com.android.launcher3;

/**
 * Ends a released swipe that starts an action rather than moving anything: nothing is left to
 * settle, so the detector goes back to idle and is ready for the next swipe.
 */
public final class SwipeSettleAction implements Runnable {
    public final TouchSwipeDetector detector;

    public SwipeSettleAction(TouchSwipeDetector detector) {
        this.detector = detector;
    }

    @Override
    public void run() {
        // Going straight to IDLE with no settling step lets the next touch start a new swipe.
        detector.setState(TouchSwipeDetector.SwipeState.IDLE);
    }
}

/*
 * Runnable that clears the owner state's pending entry and then flushes that state.
 */
package com.android.launcher3;

public final class ResetPendingRunnable implements Runnable {

    public final Host owner;

    public ResetPendingRunnable(Host owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // State is read when run executes, not at construction, so the state the owner holds at
        // that moment is used.
        Host.State state = owner.state;
        state.pending = null;
        state.flush();
    }
}

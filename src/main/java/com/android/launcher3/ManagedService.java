/*
 * Contract for a service that reports whether it is running, can be shut down, and has a boolean
 * state-change listener.
 */
package com.android.launcher3;

public interface ManagedService {
    int initialState = computeInitialState();

    interface StateListener {
        void onStateChanged(boolean success);
    }

    boolean isRunning();

    void shutdown();

    static int computeInitialState() {
        return 0;
    }
}

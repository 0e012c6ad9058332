package com.android.launcher3;

/**
 * Owner of a {@link State} whose pending work {@link ResetPendingRunnable} drops before flushing.
 */
public class Host {
    /**
     * The state is fixed for the host's lifetime.
     */
    public final State state;

    public Host(State state) {
        this.state = state;
    }

    /**
     * Work waiting to be written, and the write itself.
     */
    public abstract static class State {
        /**
         * Holds work that has not been written yet, and its type is up to the subclass.
         */
        public Object pending;

        public abstract void flush();
    }
}

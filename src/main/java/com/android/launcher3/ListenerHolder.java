package com.android.launcher3;

/**
 * Wraps one Listener reference that is fixed at construction.
 */
public class ListenerHolder {
    public final Listener listener;

    public interface Listener {
    }

    public ListenerHolder(Listener listener) {
        this.listener = listener;
    }
}

package com.android.launcher3;

/**
 * Pool of reusable messages handed to {@link TransformState.Listener}.
 */
public final class MessagePool {
    /**
     * Only holds the nested type, so no instance is made.
     */
    private MessagePool() {
    }

    /**
     * One message of the pool. No member of it is read in the tree.
     */
    public static class PooledMessage {
    }
}

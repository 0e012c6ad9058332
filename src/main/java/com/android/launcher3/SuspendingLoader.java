package com.android.launcher3;

public interface SuspendingLoader {

    /**
     * Loads an image size, reporting through the given continuation.
     */
    public Object load(Continuation<? super ImageSize> continuation);
}

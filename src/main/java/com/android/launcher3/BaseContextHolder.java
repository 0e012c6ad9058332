package com.android.launcher3;

import android.content.Context;

import javax.annotation.Nullable;

public abstract class BaseContextHolder {
    public abstract Context getContext();
    /**
     * May return null.
     */
    @Nullable
    public abstract PendingResult<Optional<Payload>> getPendingResult();
}

package com.android.launcher3;

import java.util.concurrent.Callable;

/**
 * Adapts a Runnable to Callable so it can be submitted where a result is expected; the result is
 * always null.
 */
public class RunnableCallable implements Callable {
    public final Runnable task;

    /**
     * taskContext is accepted but not stored.
     */
    public RunnableCallable(TaskContext taskContext, Runnable task) {
        this.task = task;
    }

    @Override
    public Object call() {
        this.task.run();
        return null;
    }
}

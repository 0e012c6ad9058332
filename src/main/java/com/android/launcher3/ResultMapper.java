package com.android.launcher3;

/**
 * Ignores its input and returns the task of the given source.
 */
public class ResultMapper implements Continuation {

    public final TaskSource taskSource;

    /**
     * The executor is not stored.
     */
    public ResultMapper(Executor executor, TaskSource taskSource) {
        this.taskSource = taskSource;
    }

    @Override
    public Task apply(Object input) {
        // The input is expected to be Void and is only cast.
        Void ignored = (Void) input;
        return taskSource.getTask();
    }
}

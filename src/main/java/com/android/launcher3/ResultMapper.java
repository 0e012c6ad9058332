/*
 * Acts as a success continuation for a Task chain: it discards the previous task's result and
 * returns the task of its stored completion source, so the chain finishes when that source is set.
 */
package com.android.launcher3;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Executor;

/**
 * Ignores its input and returns the task of the given source.
 */
public class ResultMapper implements SuccessContinuation {

    public final TaskCompletionSource taskSource;

    public ResultMapper(Executor executor, TaskCompletionSource taskSource) {
        this.taskSource = taskSource;
    }

    @Override
    public Task then(Object input) {
        Void ignored = (Void) input;
        // The returned task is whatever the source will later complete.
        return taskSource.getTask();
    }
}

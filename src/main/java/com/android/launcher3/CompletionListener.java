package com.android.launcher3;

/**
 * Callback handed the finished task, which carries its typed result.
 */
public interface CompletionListener<TResult> {
    void onComplete(ResultTask<TResult> task);
}

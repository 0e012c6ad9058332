/*
 * Callback that receives a finished Task of the given result type.
 */
package com.android.launcher3;

import com.google.android.gms.tasks.Task;

public interface CompletionListener<TResult> {
    void onComplete(Task<TResult> task);
}

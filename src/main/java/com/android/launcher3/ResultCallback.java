/*
 * Abstract callback: onResult gets a value plus a ResultSink; onComplete signals completion.
 */
package com.android.launcher3;

import android.annotation.SuppressLint;

public abstract class ResultCallback <I>{
    public ResultCallback() {
    }

    public abstract void onResult(@SuppressLint("UnknownNullness") I i, ResultSink sink);

    public abstract void onComplete();
}

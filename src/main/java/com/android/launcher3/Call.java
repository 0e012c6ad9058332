/*
 * Declares an asynchronous, cancellable call built from an OkHttp request, plus a factory that
 * creates such calls.
 */
package com.android.launcher3;

import okhttp3.Callback;
import okhttp3.Request;

public interface Call extends Cloneable {

    public static interface CallFactory {
        Call newCall(Request request);
    }

    void cancel();

    void enqueue(Callback callback);

    boolean isExecuted();

    Request request();
}

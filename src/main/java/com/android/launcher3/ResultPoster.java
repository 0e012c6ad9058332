/*
 * Runnable that, when executed, packs a stored code and text into an OperationResult and hands it
 * to the holder's listener.
 */
package com.android.launcher3;

public final class ResultPoster implements Runnable {
    public final RequestHolder holder;
    public final int code;
    public final String text;

    public ResultPoster(RequestHolder holder, int code, String text) {
        this.holder = holder;
        this.code = code;
        this.text = text;
    }

    @Override
    public final void run() {
        OperationResult.Builder builder = OperationResult.obtain();
        builder.code = code;
        builder.text = text;
        // The listener is read from the holder when run executes, not at construction.
        holder.listener.onResult(builder.build());
    }
}

package com.android.launcher3;

/**
 * Runnable that delivers a stored error to a failure callback, so the report can be posted to
 * another thread.
 */
public final class FailureDispatcher implements Runnable {
  public final Listener listener;
  public final FailureCallback dispatcher;
  public final Throwable error;

  public FailureDispatcher(Listener listener, FailureCallback failureCallback, Throwable throwable) {
        this.listener = listener;
        this.dispatcher = failureCallback;
        this.error = throwable;
    }

  @Override
  public final void run() {
    Listener output = listener;
    FailureCallback failureCallback = dispatcher;
    Throwable throwable = error;
    // The callback receives the listener's owner, not the listener itself.
    failureCallback.onFailure(output.owner, throwable);
  }
}

/*
 * Coordinates a one-shot cancellation between threads. cancel marks the state once, then runs the
 * registered listener and the stored signal outside the lock. setOnCancelListener waits while
 * those callbacks are in flight, and runs a newly set listener at once if cancellation already
 * happened. This object's monitor guards all four fields, and notifyAll wakes the waiters.
 */
package com.android.launcher3;

import android.os.CancellationSignal;

public final class CancelController {
    public OnCancelListener listener;
    public boolean canceled;
    public Object signal;
    public boolean cancelling;

    public interface OnCancelListener {
        void onCancel();
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        synchronized (this) {
            // Block while cancel runs its callbacks; interrupts are swallowed and the wait
            // resumes.
            while (this.cancelling) {
                try {
                    wait();
                } catch (InterruptedException ignored) {

                }
            }
            // Re-setting the same listener returns early, so it is not run twice after a cancel.
            if (this.listener == onCancelListener) {
                return;
            }
            this.listener = onCancelListener;
            if (!this.canceled || onCancelListener == null) {
                return;
            }
        }
        onCancelListener.onCancel();
    }

    public void cancel() {
        OnCancelListener onCancelListener;
        Object cancellationSignal;
        synchronized (this) {
            // Repeated calls return here, so each callback runs at most once.
            if (this.canceled) {
                return;
            }
            this.canceled = true;
            // Set before releasing the lock so setOnCancelListener blocks until the callbacks
            // finish.
            this.cancelling = true;
            onCancelListener = this.listener;
            cancellationSignal = this.signal;
        }
        try {
            if (onCancelListener != null) {
                onCancelListener.onCancel();
            }
            if (cancellationSignal != null) {
                ((CancellationSignal) cancellationSignal).cancel();
            }
        } catch (Throwable th) {
            // Cleared on failure too, otherwise threads waiting in setOnCancelListener would block
            // forever.
            synchronized (this) {
                this.cancelling = false;
                notifyAll();
            }
            throw th;
        }
        synchronized (this) {
            this.cancelling = false;
            notifyAll();
        }
    }
}

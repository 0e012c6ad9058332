package com.android.launcher3;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;

/**
 * Runs icon changes one after the other on the main thread: a task is started when the one
 * before it has told {@link #taskDone} that it finished.
 */
public class IconTaskQueue {

    /** The queue the per-app icon edits go through. */
    public static final IconTaskQueue MAIN = new IconTaskQueue();

    private final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mRunning;

    /**
     * Adds a task (a {@link Runnable}); it starts at once when nothing else runs.
     */
    public void enqueue(Object task) {
        synchronized (mTasks) {
            mTasks.add((Runnable) task);
        }
        // Tasks always start on the main thread, even when enqueued from another one.
        mHandler.post(this::startNext);
    }

    /**
     * Called by the running task when it is done; the next one starts.
     */
    public void taskDone() {
        // Until the running task calls this, no later task starts.
        mHandler.post(() -> {
            mRunning = false;
            startNext();
        });
    }

    private void startNext() {
        Runnable next;
        synchronized (mTasks) {
            if (mRunning || mTasks.isEmpty()) {
                return;
            }
            mRunning = true;
            next = mTasks.poll();
        }
        // Run outside the lock, so other threads can enqueue while it runs.
        next.run();
    }
}

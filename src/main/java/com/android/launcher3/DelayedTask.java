package com.android.launcher3;

import android.os.Handler;

import java.util.Objects;

/**
 * Runs a task after a delay on a handler shared by all instances; scheduling again replaces the
 * pending run.
 */
public abstract class DelayedTask {

    public final Runnable task;
    public final TaskOwner owner;
    public volatile long scheduledAt;
    public static volatile Handler handler;

    public DelayedTask(TaskOwner owner) {
        this.owner = Objects.requireNonNull(owner, "null reference");
        this.task = new TaskRunnable(this, owner);
    }

    /**
     * Invoked when the delay expires.
     */
    public abstract void run();

    /**
     * Schedules this task after the given delay, cancelling any pending run first.
     *
     * @param time delay in milliseconds; a negative value only cancels
     */
    public final void schedule(long time) {
        // Cancelling first means at most one run is pending per task.
        cancel();
        if (time < 0) {
            return;
        }
        Objects.requireNonNull((WallClock) this.owner.getClock());
        // Records when the task was scheduled; cancel resets it to 0.
        scheduledAt = System.currentTimeMillis();
        // postDelayed returns false when the looper is quitting, and then the task will not run.
        if (!getHandler().postDelayed(task, time)) {
            owner.getLogger().warning.warn("Failed to schedule delayed post. time", time);
        }
    }

    /**
     * Removes any pending run and resets the scheduled time.
     */
    public final void cancel() {
        scheduledAt = 0;
        getHandler().removeCallbacks(task);
    }

    // Shared handler on the main looper, created once on first use
    public final Handler getHandler() {
        if (handler != null) {
            return handler;
        }
        // Double-checked locking on a volatile field, so only one handler is ever created.
        synchronized (DelayedTask.class) {
            if (handler == null) {
                handler = new LooperHandler(owner.getContext().getMainLooper());
            }
            return handler;
        }
    }
}

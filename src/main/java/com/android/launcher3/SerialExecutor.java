/*
 * Runs submitted tasks one at a time, in submission order, on a shared background executor.
 * execute queues a task and, when no drain is active, wraps this object's call in a FutureTask.
 * call polls the queue until it is empty, then clears activeTask under the same lock, so a task
 * queued in between is either polled or starts a new drain. shutdown drops pending tasks,
 * shutdownNow also cancels the drain and returns them, and awaitTermination waits on the current
 * drain.
 */
package com.android.launcher3;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SerialExecutor extends AbstractExecutorService implements Callable {
    public boolean shutdownRequested = false;

    public ArrayDeque<Runnable> tasks = new ArrayDeque<>();

    public FutureTask<Void> activeTask = null;

    @Override
    public Object call() {
        while (true) {
            Runnable runnable;
            synchronized (this) {
                runnable = this.tasks.poll();
                if (runnable == null) {
                    // Cleared together with the empty poll under the lock, so execute never sees a
                    // finished drain as active and leaves a task stranded.
                    this.activeTask = null;
                    return null;
                }
            }
            try {
                runnable.run();
            } catch (RuntimeException e) {
                // A failing task does not end the drain: the tasks queued behind it still run.
            }
        }
    }

    @Override
    public synchronized void execute(Runnable r) {
        if (this.shutdownRequested) {
            throw new RejectedExecutionException("Task " + r.toString() + " rejected from " + toString());
        }
        this.tasks.offer(r);
        if (this.activeTask == null) {
            // One FutureTask per drain; awaitTermination and shutdownNow act on it.
            FutureTask futureTask = new FutureTask<>(this);
            this.activeTask = futureTask;
            Utilities.BACKGROUND_EXECUTOR.execute(futureTask);
        }
    }

    @Override
    public synchronized boolean isShutdown() {
        return this.shutdownRequested;
    }

    @Override
    public synchronized boolean isTerminated() {
        return this.shutdownRequested && this.activeTask == null;
    }

    @Override
    public synchronized void shutdown() {
        this.shutdownRequested = true;
        // Queued tasks are discarded, but a task already running still finishes.
        this.tasks.clear();
    }

    @Override
    public synchronized List<Runnable> shutdownNow() {
        List<Runnable> pending;
        try {
            this.shutdownRequested = true;
            FutureTask<Void> futureTask = this.activeTask;
            if (futureTask != null)
                futureTask.cancel(true);
            pending = Arrays.asList(this.tasks.toArray(new Runnable[0]));
        } finally {
            this.tasks.clear();
        }
        return pending;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        // Waits without holding the lock, which the drain needs to take its next task.
        FutureTask<Void> futureTask = this.activeTask;
        if (futureTask == null) {
            return true;
        }
        try {
            futureTask.get(timeout, unit);
        } catch (TimeoutException e) {
            return false;
        } catch (CancellationException ignored) {
            // A drain that shutdownNow cancelled is finished too.
        } catch (ExecutionException ignored) {
            // A failed task still counts as finished.
        }
        return true;

    }
}

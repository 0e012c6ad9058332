/*
 * Stand-in for what only the system gives the home app that is the phone's recents provider: the
 * recent-task list, the tasks' thumbnails (screenshots the system takes of them), starting a task
 * from recents and removing it. A home app from the store gets none of this, so here the phone
 * plays that part: the recent tasks are those the phone's ActivityManager holds (Robolectric's
 * ActivityManager#getRecentTasks, filled by the phone or a test), less those removed here, most
 * recently used first; thumbnails are those the phone gives with setTaskThumbnail. An animation
 * asked for with makeRemoteAnimation is played, as the system's remote app animation, on the
 * windows of the next task started from recents.
 */
package com.android.launcher3;

import android.animation.Animator;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.ActivityThread;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class RecentTasksProvider {

    public static final RecentTasksProvider INSTANCE = new RecentTasksProvider();

    /** The phone the state below belongs to; a new phone starts with none removed. */
    private Context mPhone;
    private final Set<Integer> mRemoved = new HashSet<>();
    private final SparseArray<Bitmap> mThumbnails = new SparseArray<>();
    private RemoteAnimationRunner mPendingRunner;
    private Handler mPendingHandler;
    private long mPendingDuration;

    /**
     * Gives the home screen's animation of app windows: those of the tasks opening and closing.
     */
    public interface RemoteAnimationRunner {
        Animator onAnimationStart(int[] openingTaskIds, int[] closingTaskIds);
    }

    private RecentTasksProvider() {
    }

    private synchronized Context phone() {
        Context app = ActivityThread.currentApplication();
        if (app != mPhone) {
            mPhone = app;
            mRemoved.clear();
            mThumbnails.clear();
            mPendingRunner = null;
            mPendingHandler = null;
        }
        return app;
    }

    /**
     * Up to {@code max} recent tasks of the user, most recently used first. The list is a new
     * one each time; its entries are the system's.
     */
    public synchronized List<ActivityManager.RecentTaskInfo> getRecentTasks(int max, int userId) {
        ActivityManager am = phone().getSystemService(ActivityManager.class);
        List<ActivityManager.RecentTaskInfo> tasks = new ArrayList<>();
        for (ActivityManager.RecentTaskInfo task
                : am.getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_IGNORE_UNAVAILABLE)) {
            if (task.userId == userId && !mRemoved.contains(task.persistentId)) {
                tasks.add(task);
            }
        }
        tasks.sort((a, b) -> Long.compare(b.lastActiveTime, a.lastActiveTime));
        return tasks.size() > max ? new ArrayList<>(tasks.subList(0, max)) : tasks;
    }

    /**
     * The system's last screenshot of the task, or null when it has none.
     */
    public synchronized Bitmap getTaskThumbnail(int taskId) {
        phone();
        return mThumbnails.get(taskId);
    }

    /**
     * The phone gives the task's screenshot, as the system takes one when a task leaves the
     * screen.
     */
    public synchronized void setTaskThumbnail(int taskId, Bitmap thumbnail) {
        phone();
        mThumbnails.put(taskId, thumbnail);
    }

    /**
     * Brings the task back to the front, as the system does for a task started from recents: it
     * becomes the most recently used. False when the task is gone or its activity cannot start.
     */
    public boolean startTaskFromRecents(int taskId) {
        Context phone = phone();
        ActivityManager.RecentTaskInfo task = null;
        for (ActivityManager.RecentTaskInfo t : getRecentTasks(Integer.MAX_VALUE, phone.getUserId())) {
            if (t.persistentId == taskId) {
                task = t;
            }
        }
        if (task == null || task.baseIntent == null) {
            return false;
        }
        int[] closing = new int[0];
        List<ActivityManager.RecentTaskInfo> before = getRecentTasks(1, phone.getUserId());
        if (!before.isEmpty() && before.get(0).persistentId != taskId) {
            closing = new int[] {before.get(0).persistentId};
        }
        Intent intent = new Intent(task.baseIntent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        if (intent.resolveActivity(phone.getPackageManager()) == null) {
            return false;
        }
        try {
            phone.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
        task.lastActiveTime = System.currentTimeMillis();
        playPendingAnimation(new int[] {taskId}, closing);
        return true;
    }

    /**
     * Options that have {@code runner}'s animation played, {@code duration} ms long on
     * {@code handler}, on the windows of the next task started from recents.
     */
    public synchronized ActivityOptions makeRemoteAnimation(Handler handler, long duration,
            RemoteAnimationRunner runner) {
        phone();
        mPendingRunner = runner;
        mPendingHandler = handler;
        mPendingDuration = duration;
        return ActivityOptions.makeBasic();
    }

    private void playPendingAnimation(int[] opening, int[] closing) {
        RemoteAnimationRunner runner;
        Handler handler;
        long duration;
        synchronized (this) {
            runner = mPendingRunner;
            handler = mPendingHandler;
            duration = mPendingDuration;
            mPendingRunner = null;
            mPendingHandler = null;
        }
        if (runner == null) {
            return;
        }
        handler.post(() -> {
            Animator animator = runner.onAnimationStart(opening, closing);
            if (animator != null) {
                animator.setDuration(duration);
                animator.start();
            }
        });
    }

    /**
     * Removes the task from the recent tasks, as swiping it away does on a phone.
     */
    public synchronized void removeTask(int taskId) {
        phone();
        mRemoved.add(taskId);
        mThumbnails.remove(taskId);
    }
}

/*
 * Builds the recent-task list for the overview in two steps: loadRecentTasks turns the system's
 * recent tasks into items and stores them in a new model, and loadIconsAndThumbnails then fills
 * icons and thumbnails for that model's visible tasks, so it must run after the first. The raw
 * task list and each user's lock state are cached in fields and reused across loads. The data
 * source supplies most per-task details.
 */
package com.android.launcher3;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.util.ArrayMap;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class RecentTaskLoader {
    public final Context context;
    public final KeyguardManager keyguardManager;
    /**
     * Per-user lock state keyed by user ID, filled the first time a user appears and read for
     * every later task of that user.
     */
    public final SparseBooleanArray lockedUsers = new SparseBooleanArray();

    public RecentTaskLoader(Context context) {
        this.context = context;
        this.keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }

    /**
     * taskId picks which task is flagged as the target; currentUserId is only used when the raw
     * list has to be fetched.
     */
    public void loadRecentTasks(LoadFlags loadFlags, TaskDataSource dataSource, int taskId, int currentUserId) {
        context.getResources();
        ArrayList<RecentTaskItem> items = new ArrayList<>();
        // The raw list is fetched and reversed only once; later calls reuse the cached, already
        // reversed list, so new system tasks appear only after recentTasks is set back to null.
        if (recentTasks == null) {
            recentTasks = RecentTasksProvider.INSTANCE.getRecentTasks(ActivityManager.getMaxRecentTasksStatic(), currentUserId);
            Collections.reverse(recentTasks);
        }
        int taskCount = recentTasks.size();
        for (int i = 0; i < taskCount; i++) {
            ActivityManager.RecentTaskInfo task = recentTasks.get(i);
            // Prefers the original activity, falling back to the real one when origActivity is
            // null.
            ComponentName component = task.origActivity != null ? task.origActivity : task.realActivity;
            int windowingMode = task.configuration.windowConfiguration.getWindowingMode();
            RecentTaskItem.TaskKey taskKey = new RecentTaskItem.TaskKey(task.persistentId, windowingMode, task.baseIntent, component, task.userId, task.lastActiveTime);
            // Windowing mode 5 is freeform; freeform tasks get no icon here
            boolean isFreeform = windowingMode == 5;
            boolean isTargetTask = task.persistentId == taskId;
            ActivityInfo activityInfo = dataSource.getAndUpdateActivityInfo(taskKey);
            // Tasks whose activity info the data source cannot supply are left out of the list
            // entirely.
            if (activityInfo != null) {
                String title = "";
                String contentDescription = "";
                Drawable icon = null;
                // Without title loading, title and description stay empty strings rather than
                // null.
                if (loadFlags.loadTitles) {
                    title = dataSource.getAndUpdateActivityTitle(taskKey, task.taskDescription);
                    contentDescription = dataSource.getAndUpdateContentDescription(taskKey, task.taskDescription);
                }
                if (!isFreeform) {
                    icon = dataSource.getAndUpdateActivityIcon(taskKey, task.taskDescription, false);
                }
                // Called with both flags false here, unlike the later thumbnail pass, which passes
                // true for both.
                TaskThumbnail thumbnail = dataSource.getAndUpdateThumbnail(taskKey, false, false);
                int colorPrimary = dataSource.getActivityPrimaryColor(task.taskDescription);
                int backgroundColor = dataSource.getActivityBackgroundColor(task.taskDescription);
                // Tests the FLAG_SYSTEM bit, e.g. flags 0x81 include bit 0x1, so such a task
                // counts as a system app.
                boolean isSystemApp = (activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                // indexOfKey is negative for an unseen user, so isDeviceLocked is asked once per
                // user and the answer kept.
                if (lockedUsers.indexOfKey(task.userId) < 0) {
                    lockedUsers.put(task.userId, keyguardManager.isDeviceLocked(task.userId));
                }
                boolean isLocked = lockedUsers.get(task.userId);
                // showIcon is the inverse of freeform, matching the null icon chosen above.
                RecentTaskItem item = new RecentTaskItem(taskKey, icon, thumbnail, title, contentDescription, colorPrimary, backgroundColor, isTargetTask, !isFreeform, isSystemApp, task.supportsMultiWindow, task.taskDescription, task.resizeMode, task.topActivity, isLocked);
                items.add(item);
            }
        }
        // Each load replaces taskModel, so loadIconsAndThumbnails works on the result of the
        // latest load.
        RecentTaskModel data = new RecentTaskModel();
        taskModel = data;
        ArrayMap<RecentTaskItem.TaskKey, RecentTaskItem> lastItemsMap = data.toKeyMap(data.tasks);
        ArrayMap<RecentTaskItem.TaskKey, RecentTaskItem> itemsMap = data.toKeyMap(items);
        List<RecentTaskItem> removed = new ArrayList<>();
        List<RecentTaskItem> added = new ArrayList<>();
        List<RecentTaskItem> addedOrUpdated = new ArrayList<>();
        for (int i = data.tasks.size() - 1; i >= 0; i--) {
            itemsMap.containsKey(data.tasks.get(i).key);
        }
        for (int i = 0, c = items.size(); i < c; i++) {
            RecentTaskItem newItem = items.get(i);
            // A key match reuses the earlier item object and copies every new field into it, so
            // holders of that object see the fresh data.
            RecentTaskItem oldItem = lastItemsMap.get(newItem.key);
            if (oldItem != null) {
                oldItem.key = newItem.key;
                oldItem.icon = newItem.icon;
                oldItem.thumbnail = newItem.thumbnail;
                oldItem.title = newItem.title;
                oldItem.contentDescription = newItem.contentDescription;
                oldItem.primaryColor = newItem.primaryColor;
                oldItem.backgroundColor = newItem.backgroundColor;
                oldItem.isTargetTask = newItem.isTargetTask;
                oldItem.taskDescription = newItem.taskDescription;
                oldItem.showIcon = newItem.showIcon;
                oldItem.isSystemApp = newItem.isSystemApp;
                oldItem.supportsSplitScreen = newItem.supportsSplitScreen;
                oldItem.resizeMode = newItem.resizeMode;
                oldItem.topActivity = newItem.topActivity;
                oldItem.isLocked = newItem.isLocked;
                oldItem.activityInfo = newItem.activityInfo;
                newItem = oldItem;
            }
            addedOrUpdated.add(newItem);
        }
        for (int i = addedOrUpdated.size() - 1; i >= 0; i--) {
            Objects.requireNonNull(addedOrUpdated.get(i));
        }
        RecentTaskList taskList = data.taskList;
        // Clearing before addAll makes the list equal this load's items instead of appending to
        // old ones.
        taskList.tasks.clear();
        taskList.tasks.addAll(addedOrUpdated);
        // Must follow the refill, since visibleTasks is derived from tasks and is read both below
        // and by loadIconsAndThumbnails.
        taskList.updateVisibleTasks();
        data.tasks.clear();
        data.tasks.addAll(addedOrUpdated);
        RecentTaskItem lastVisibleTask = null;
        List<RecentTaskItem> visibleTasks = data.taskList.visibleTasks;
        int lastVisibleTaskIndex = visibleTasks.size() - 1;
        if (lastVisibleTaskIndex >= 0) {
            lastVisibleTask = visibleTasks.get(lastVisibleTaskIndex);
        }
        // Each load makes a new model, which nobody watches: there is no one to tell of tasks
        // added or removed since the last load (the overview rebuilds its cards from the list).
    }

    /**
     * Needs taskModel from an earlier loadRecentTasks call; items are updated in place, so the
     * model's list sees the new icons and thumbnails.
     */
    public void loadIconsAndThumbnails(LoadOptions loadOpts, TaskDataSource dataSource) {
        context.getResources();
        List<RecentTaskItem> tasks = taskModel.taskList.visibleTasks;
        for (int i = 0, taskCount = tasks.size(); i < taskCount; i++) {
            RecentTaskItem task = tasks.get(i);
            boolean isTargetTask = task.key.id == loadOpts.targetTaskId;
            // Both counts apply to the end of the visible list: with 10 tasks and iconCount 3,
            // only indices 7, 8 and 9 qualify.
            boolean withinIconCount = i >= taskCount - loadOpts.iconCount;
            boolean withinThumbnailCount = i >= taskCount - loadOpts.thumbnailCount;
            // With onlyTargetTask set, the target task itself is skipped while every other task is
            // still processed.
            if (loadOpts.onlyTargetTask && isTargetTask) {
                continue;
            }
            // The target qualifies for an icon regardless of the count, but an icon that is
            // already present is not reloaded.
            if ((isTargetTask || withinIconCount) && task.icon == null) {
                task.icon = dataSource.getAndUpdateActivityIcon(task.key, task.taskDescription, true);
            }
            // Thumbnails, unlike icons, are fetched again even when one is already set.
            if (loadOpts.loadThumbnails && withinThumbnailCount) {
                task.thumbnail = dataSource.getAndUpdateThumbnail(task.key, true, true);
            }
        }
    }

    public List<ActivityManager.RecentTaskInfo> recentTasks;
    public RecentTaskModel taskModel;

    /**
     * With these defaults nothing is loaded unless some task's ID equals -1, since both counts are
     * zero and thumbnails are off.
     */
    public static class LoadOptions {
        public int targetTaskId = -1;
        public boolean loadThumbnails = false;
        public boolean forceRefresh = false;
        public boolean onlyTargetTask = false;
        public int iconCount = 0;
        public int thumbnailCount = 0;
    }

    /**
     * Titles and content descriptions are loaded unless loadTitles is cleared.
     */
    public static class LoadFlags {
        public boolean loadTitles = true;
    }
}

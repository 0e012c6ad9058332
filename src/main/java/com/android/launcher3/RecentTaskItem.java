package com.android.launcher3;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;

/**
 * One recent task as the overview shows it: what it is ({@link TaskKey}) and how it looks.
 */
public class RecentTaskItem {

    public TaskKey key;
    public Drawable icon;
    public TaskThumbnail thumbnail;
    public String title;
    public String contentDescription;
    public int primaryColor;
    public int backgroundColor;
    /** Whether this is the task the load was made for (the one just left). */
    public boolean isTargetTask;
    public ActivityManager.TaskDescription taskDescription;
    /** Freeform tasks show no icon on their card. */
    public boolean showIcon;
    public boolean isSystemApp;
    public boolean supportsSplitScreen;
    public int resizeMode;
    public ComponentName topActivity;
    /** Whether the task's user is locked, so its content must not be shown. */
    public boolean isLocked;
    public ActivityInfo activityInfo;

    /**
     * Stores each argument as given, with no copying or checks. activityInfo is not a parameter,
     * so it stays null until set elsewhere.
     */
    public RecentTaskItem(TaskKey key, Drawable icon, TaskThumbnail thumbnail, String title,
            String contentDescription, int primaryColor, int backgroundColor, boolean isTargetTask,
            boolean showIcon, boolean isSystemApp, boolean supportsSplitScreen,
            ActivityManager.TaskDescription taskDescription, int resizeMode,
            ComponentName topActivity, boolean isLocked) {
        this.key = key;
        this.icon = icon;
        this.thumbnail = thumbnail;
        this.title = title;
        this.contentDescription = contentDescription;
        this.primaryColor = primaryColor;
        this.backgroundColor = backgroundColor;
        this.isTargetTask = isTargetTask;
        this.showIcon = showIcon;
        this.isSystemApp = isSystemApp;
        this.supportsSplitScreen = supportsSplitScreen;
        this.taskDescription = taskDescription;
        this.resizeMode = resizeMode;
        this.topActivity = topActivity;
        this.isLocked = isLocked;
    }

    /**
     * What identifies a task: its id; the rest describes what it was started with.
     */
    public static class TaskKey {
        public final int id;
        public final int windowingMode;
        public final Intent baseIntent;
        /** The activity the task's icon and title come from. */
        public final ComponentName sourceComponent;
        public final int userId;
        public final long lastActiveTime;

        public TaskKey(int id, int windowingMode, Intent baseIntent, ComponentName sourceComponent,
                int userId, long lastActiveTime) {
            this.id = id;
            this.windowingMode = windowingMode;
            this.baseIntent = baseIntent;
            this.sourceComponent = sourceComponent;
            this.userId = userId;
            this.lastActiveTime = lastActiveTime;
        }

        public ComponentName getComponent() {
            // The source component wins. Without it, the base intent's component is used, and the
            // result is null when there is neither.
            return sourceComponent != null ? sourceComponent
                    : baseIntent == null ? null : baseIntent.getComponent();
        }

        @Override
        public boolean equals(Object o) {
            // Only the id counts. Two keys for the same task id are equal even if their intent,
            // user or active time differ, so a map keyed by TaskKey holds one entry per id.
            return o instanceof TaskKey && ((TaskKey) o).id == id;
        }

        @Override
        public int hashCode() {
            // Matches equals: the id alone.
            return id;
        }

        @Override
        public String toString() {
            // With no component this reads, for example, "Task 12 null".
            return "Task " + id + " " + getComponent();
        }
    }
}

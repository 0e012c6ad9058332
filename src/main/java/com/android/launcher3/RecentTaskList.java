package com.android.launcher3;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent tasks of one load, oldest first, and those of them the overview shows.
 */
public class RecentTaskList {

    public final List<RecentTaskItem> tasks = new ArrayList<>();

    /** The tasks shown as cards, oldest first. */
    public final List<RecentTaskItem> visibleTasks = new ArrayList<>();

    /**
     * Takes the shown tasks from {@link #tasks}: all but home screens, which the overview itself
     * stands over.
     */
    public void updateVisibleTasks() {
        // Clearing first makes a repeated call rebuild the list instead of appending duplicates.
        visibleTasks.clear();
        for (RecentTaskItem task : tasks) {
            Intent intent = task.key.baseIntent;
            // A task with no base intent cannot be a home task, so it is shown.
            if (intent == null || !intent.hasCategory(Intent.CATEGORY_HOME)) {
                visibleTasks.add(task);
            }
        }
    }
}

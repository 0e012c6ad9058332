package com.android.launcher3;

import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a recent-task load.
 */
public class RecentTaskModel {

    public final List<RecentTaskItem> tasks = new ArrayList<>();

    public final RecentTaskList taskList = new RecentTaskList();

    /**
     * The tasks by their keys.
     */
    public ArrayMap<RecentTaskItem.TaskKey, RecentTaskItem> toKeyMap(List<RecentTaskItem> items) {
        // Sized to the list up front, so the map does not grow while it fills.
        ArrayMap<RecentTaskItem.TaskKey, RecentTaskItem> map = new ArrayMap<>(items.size());
        for (RecentTaskItem item : items) {
            // A later item whose key has the same task id replaces the earlier one.
            map.put(item.key, item);
        }
        return map;
    }
}

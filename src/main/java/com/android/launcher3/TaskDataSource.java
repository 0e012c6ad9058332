package com.android.launcher3;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.ArrayMap;

/**
 * Where a recent-task load gets each task's activity, title, icon, colours and thumbnail. Activity
 * info, titles and icons come from the package manager (or the task's own description) and are
 * kept, so that later loads find them; thumbnails come from the system.
 */
public class TaskDataSource {

    private final Context mContext;
    /**
     * Entries are never removed here, so everything kept lasts as long as this source.
     */
    private final ArrayMap<ComponentName, ActivityInfo> mActivityInfos = new ArrayMap<>();
    private final ArrayMap<RecentTaskItem.TaskKey, String> mTitles = new ArrayMap<>();
    private final ArrayMap<RecentTaskItem.TaskKey, Drawable> mIcons = new ArrayMap<>();
    private final ArrayMap<RecentTaskItem.TaskKey, TaskThumbnail> mThumbnails = new ArrayMap<>();

    public TaskDataSource(Context context) {
        mContext = context;
    }

    /**
     * The task's activity, or null when it is no longer installed.
     */
    public ActivityInfo getAndUpdateActivityInfo(RecentTaskItem.TaskKey key) {
        ComponentName component = key.getComponent();
        // A task without a component has no activity, and nothing is kept for it.
        if (component == null) {
            return null;
        }
        ActivityInfo info = mActivityInfos.get(component);
        if (info == null) {
            try {
                info = mContext.getPackageManager().getActivityInfo(component, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // A missing activity is not kept, so the next call asks the package manager again.
                return null;
            }
            mActivityInfos.put(component, info);
        }
        return info;
    }

    /**
     * The label the task set for itself, else its activity's.
     */
    public String getAndUpdateActivityTitle(RecentTaskItem.TaskKey key,
            ActivityManager.TaskDescription description) {
        // The task's own label is returned without being kept, so a changed label shows at once;
        // only fallback titles are kept.
        if (description != null && description.getLabel() != null) {
            return description.getLabel();
        }
        String title = mTitles.get(key);
        if (title == null) {
            ActivityInfo info = getAndUpdateActivityInfo(key);
            // An uninstalled activity gives an empty title, which is kept too, so later calls do
            // not ask again.
            title = info == null ? "" : info.loadLabel(mContext.getPackageManager()).toString();
            mTitles.put(key, title);
        }
        return title;
    }

    /**
     * What accessibility reads for the task: its title.
     */
    public String getAndUpdateContentDescription(RecentTaskItem.TaskKey key,
            ActivityManager.TaskDescription description) {
        return getAndUpdateActivityTitle(key, description);
    }

    /**
     * The icon the task set for itself, else its activity's; without {@code loadIfNotKept} only
     * an icon already kept.
     */
    public Drawable getAndUpdateActivityIcon(RecentTaskItem.TaskKey key,
            ActivityManager.TaskDescription description, boolean loadIfNotKept) {
        // A kept icon wins over the description's icon, even if the task has set a new one since.
        Drawable icon = mIcons.get(key);
        if (icon != null || !loadIfNotKept) {
            return icon;
        }
        Bitmap own = description == null ? null : description.getIcon();
        if (own != null) {
            icon = new BitmapDrawable(mContext.getResources(), own);
        } else {
            ActivityInfo info = getAndUpdateActivityInfo(key);
            if (info == null) {
                // Nothing is kept here, so a later call tries again.
                return null;
            }
            icon = info.loadIcon(mContext.getPackageManager());
        }
        mIcons.put(key, icon);
        return icon;
    }

    /**
     * The system's screenshot of the task; without {@code loadIfNotKept} only one already kept.
     * With {@code keep} a newly loaded one is kept.
     */
    public TaskThumbnail getAndUpdateThumbnail(RecentTaskItem.TaskKey key, boolean loadIfNotKept,
            boolean keep) {
        TaskThumbnail thumbnail = mThumbnails.get(key);
        if (thumbnail != null || !loadIfNotKept) {
            return thumbnail;
        }
        Bitmap bitmap = RecentTasksProvider.INSTANCE.getTaskThumbnail(key.id);
        // Without a screenshot nothing is kept, and a later call asks the system again.
        if (bitmap == null) {
            return null;
        }
        thumbnail = new TaskThumbnail(bitmap);
        // Without keep, every load asks the system anew.
        if (keep) {
            mThumbnails.put(key, thumbnail);
        }
        return thumbnail;
    }

    /**
     * The task's own colours; 0 when it set none.
     */
    public int getActivityPrimaryColor(ActivityManager.TaskDescription description) {
        // A missing description also gives 0.
        return description == null ? 0 : description.getPrimaryColor();
    }

    public int getActivityBackgroundColor(ActivityManager.TaskDescription description) {
        return description == null ? 0 : description.getBackgroundColor();
    }
}

/*
 * Opens the task menu for one task view on a long press, returning whether the menu was shown as
 * the click's consumed result.
 */
package com.android.launcher3;

import android.view.View;

import com.android.quickstep.views.TaskMenuView;
import com.android.quickstep.views.TaskView;

public final class TaskViewLongClickListener implements View.OnLongClickListener {
  public final TaskView taskView;

  public TaskViewLongClickListener(TaskView taskView) {
    this.taskView = taskView;
  }

  @Override
  public final boolean onLongClick(View view) {
    // Stops parent views from intercepting the touch before the menu opens.
    taskView.requestDisallowInterceptTouchEvent(true);
    return TaskMenuView.showForTask(taskView);
  }
}

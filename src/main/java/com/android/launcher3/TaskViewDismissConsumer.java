/*
 * Receives a Boolean result for a task view; when it is false, the view is put into DISMISS_STATE,
 * and a true result leaves it unchanged.
 */
package com.android.launcher3;

import com.android.quickstep.views.TaskView;

import java.util.Objects;
import java.util.function.Consumer;

public final class TaskViewDismissConsumer implements Consumer {

    public final TaskView taskView;

    public TaskViewDismissConsumer(final TaskView taskView) {
        this.taskView = taskView;
    }

    @Override
    public final void accept(final Object result) {
        final Boolean started = (Boolean) result;
        Objects.requireNonNull(taskView);

        if (!started) {
            taskView.setDismissState(TaskView.DISMISS_STATE);
        }
    }
}

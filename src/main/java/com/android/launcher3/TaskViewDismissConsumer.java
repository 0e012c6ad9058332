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
    public final void accept(final Object obj) {
        final TaskView taskView = this.taskView;
        final Boolean b = (Boolean) obj;
        Objects.requireNonNull(taskView);

        // Only false sets DISMISS_STATE and true does nothing. A null argument fails when it is
        // unboxed.
        if (!b) {
            taskView.setDismissState(TaskView.DISMISS_STATE);
        }
    }
}

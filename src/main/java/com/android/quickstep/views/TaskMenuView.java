package com.android.quickstep.views;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.Launcher;

import projekt.launcher.R;

/**
 * A recent task's menu, opened by a long press on its card: the app's info, and removing the
 * task. A tap beside the menu closes it.
 */
public class TaskMenuView extends FrameLayout {

    private final TaskView mTaskView;
    private final LinearLayout mItems;

    private TaskMenuView(Context context, TaskView taskView) {
        super(context);
        mTaskView = taskView;
        // Clickable, so a tap beside the menu closes it instead of reaching the views below.
        setClickable(true);
        setOnClickListener(v -> close());
        mItems = new LinearLayout(context);
        mItems.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(getResources().getDimension(R.dimen.recents_task_corner_radius));
        background.setColor(getResources().getColor(R.color.recents_menu_background, null));
        mItems.setBackground(background);
        // An elevation of 8 dp, in pixels.
        mItems.setElevation(getResources().getDisplayMetrics().density * 8);
        addItem(R.string.recents_task_app_info, this::openAppInfo);
        // Removal goes through the card's state, so a card already dismissed ignores it.
        addItem(R.string.recents_task_remove, () -> mTaskView.setDismissState(TaskView.DISMISS_STATE));
    }

    private void addItem(int labelResId, Runnable action) {
        TextView item = new TextView(getContext());
        item.setText(labelResId);
        item.setTextSize(16);
        item.setTextColor(getResources().getColor(R.color.recents_text, null));
        int padding = getResources().getDimensionPixelSize(R.dimen.recents_task_spacing);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(v -> {
            // The menu is removed before the action runs.
            close();
            action.run();
        });
        mItems.addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    /**
     * The system's page of the task's app.
     */
    private void openAppInfo() {
        ComponentName component = mTaskView.getTask().key.getComponent();
        // Without a component there is no package to show.
        if (component == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", component.getPackageName(), null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    public TaskView getTaskView() {
        return mTaskView;
    }

    public void close() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Opens the menu over the card's top; false when the card is not on the home screen.
     */
    public static boolean showForTask(TaskView taskView) {
        Launcher launcher = Launcher.getLauncher(taskView.getContext());
        // The menu needs the home screen's drag layer and a card on screen to be placed over.
        if (launcher == null || launcher.dragLayer == null || !taskView.isAttachedToWindow()) {
            return false;
        }
        TaskMenuView menu = new TaskMenuView(launcher, taskView);
        int[] card = new int[2];
        int[] root = new int[2];
        taskView.getLocationInWindow(card);
        launcher.dragLayer.getLocationInWindow(root);
        LayoutParams lp = new LayoutParams(taskView.getWidth(), LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START);
        // The margins are the card's offset from the drag layer, both in window coordinates.
        // Example: card at (216, 400), layer at (0, 63) gives margins 216 and 337.
        lp.leftMargin = card[0] - root[0];
        lp.topMargin = card[1] - root[1];
        menu.addView(menu.mItems, lp);
        // The menu fills the drag layer, so every tap beside its items lands on it and closes it.
        launcher.dragLayer.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        return true;
    }

    /**
     * The open task menu on the home screen, or null.
     */
    public static TaskMenuView getOpen(Launcher launcher) {
        // Searches from the top child down, so the most recently added menu is found. Unlike
        // showForTask, it expects dragLayer to be set.
        for (int i = launcher.dragLayer.getChildCount() - 1; i >= 0; i--) {
            if (launcher.dragLayer.getChildAt(i) instanceof TaskMenuView) {
                return (TaskMenuView) launcher.dragLayer.getChildAt(i);
            }
        }
        return null;
    }
}

package com.android.quickstep.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.RecentTaskItem;
import com.android.launcher3.TaskViewLongClickListener;

import projekt.launcher.R;

/**
 * One recent task's card in the overview: the app's icon and title over the task's screenshot
 * (its own colour when the system has none).
 */
public class TaskView extends FrameLayout {

    /** The card's task stays in the recent tasks. */
    public static final int NORMAL_STATE = 0;

    /** The card's task is removed from the recent tasks and the card leaves the overview. */
    public static final int DISMISS_STATE = 1;

    /** A swipe up by this fraction of the card's height removes it. */
    private static final float DISMISS_FRACTION = 0.3f;

    private final RecentTaskItem mTask;
    private final ImageView mIcon;
    private final TextView mTitle;
    private final ImageView mSnapshot;
    private final int mTouchSlop;

    private int mDismissState = NORMAL_STATE;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;

    public TaskView(Context context, RecentTaskItem task) {
        super(context);
        mTask = task;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float radius = getResources().getDimension(R.dimen.recents_task_corner_radius);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(radius);
        background.setColor(getResources().getColor(R.color.recents_task_header, null));
        setBackground(background);
        // Clipping to the rounded background keeps the screenshot's corners inside the radius.
        setClipToOutline(true);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        // The padding follows the corner radius. Example: radius 16 gives 16 px at the sides and 8
        // px above and below.
        int padding = Math.round(radius);
        header.setPadding(padding, padding / 2, padding, padding / 2);
        column.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        int iconSize = getResources().getDimensionPixelSize(R.dimen.recents_task_icon_size);
        mIcon = new ImageView(context);
        mIcon.setImageDrawable(task.icon);
        // The icon is hidden when there is none or the task asks not to show it.
        mIcon.setVisibility(task.showIcon && task.icon != null ? VISIBLE : GONE);
        header.addView(mIcon, new LinearLayout.LayoutParams(iconSize, iconSize));
        mTitle = new TextView(context);
        mTitle.setText(task.title);
        mTitle.setSingleLine();
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setTextColor(getResources().getColor(R.color.recents_text, null));
        mTitle.setTextSize(16);
        mTitle.setPaddingRelative(padding / 2, 0, 0, 0);
        // The title takes the width the icon leaves and is cut off with an ellipsis.
        header.addView(mTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mSnapshot = new ImageView(context);
        mSnapshot.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A locked task never shows its screenshot, even when one is loaded.
        if (task.thumbnail != null && task.thumbnail.bitmap != null && !task.isLocked) {
            mSnapshot.setImageBitmap(task.thumbnail.bitmap);
        } else {
            // A colour of 0 or one with alpha 0 falls back to the resource colour. Example:
            // 0x00FF0000 has alpha 0, so the resource colour is used.
            int color = task.backgroundColor != 0 ? task.backgroundColor
                    : getResources().getColor(R.color.recents_task_background, null);
            mSnapshot.setImageDrawable(new ColorDrawable(Color.alpha(color) == 0
                    ? getResources().getColor(R.color.recents_task_background, null) : color));
        }
        // The screenshot takes all the height under the header.
        column.addView(mSnapshot, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        setContentDescription(task.contentDescription);
        setOnClickListener(v -> getRecentsView().launchTask(this));
        setOnLongClickListener(new TaskViewLongClickListener(this));
    }

    public RecentTaskItem getTask() {
        return mTask;
    }

    public ImageView getIconView() {
        return mIcon;
    }

    public LauncherRecentsView getRecentsView() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof LauncherRecentsView)) {
            parent = parent.getParent();
        }
        // Null when the card has no LauncherRecentsView above it.
        return (LauncherRecentsView) parent;
    }

    /**
     * {@link #DISMISS_STATE} removes the card and its task; a card once dismissed stays so.
     */
    public void setDismissState(int state) {
        // Dismissal is final: once DISMISS_STATE, no other state is taken.
        if (mDismissState == DISMISS_STATE || state == mDismissState) {
            return;
        }
        mDismissState = state;
        if (state == DISMISS_STATE && getRecentsView() != null) {
            getRecentsView().dismissTask(this);
        }
    }

    public int getDismissState() {
        return mDismissState;
    }

    /**
     * A swipe up moves the card with the finger; let go far enough, it removes the card, else the
     * card goes back. Taps and long presses are the card's clicks.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Worked out before the switch; on a down they use the old start point and are not read.
        float dx = ev.getRawX() - mDownX;
        float dy = ev.getRawY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mSwiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A swipe starts only upward, past the touch slop, and more vertical than
                // horizontal, so sideways drags stay with the row's scrolling.
                if (!mSwiping && -dy > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    mSwiping = true;
                    // The swipe must not also open the menu or count as a tap.
                    cancelLongPress();
                    setPressed(false);
                    if (getParent() != null) {
                        // The scrolling row above must not take the rest of the gesture.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mSwiping) {
                    // Clamped at 0, so the card never moves below its place.
                    setTranslationY(Math.min(0f, dy));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // A cancel always sends the card back. Example: height 600 needs a lift of
                    // more than 180 px to dismiss.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && -dy > getHeight() * DISMISS_FRACTION) {
                        setDismissState(DISMISS_STATE);
                    } else {
                        ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0f).start();
                    }
                    // The swipe's up is used here, so it never counts as a click.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}

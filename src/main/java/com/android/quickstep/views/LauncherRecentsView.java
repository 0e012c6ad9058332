package com.android.quickstep.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.UserHandle;
import android.util.AttributeSet;
import android.util.FloatProperty;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.AlphaUpdateListener;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.RecentTaskItem;
import com.android.launcher3.RecentTaskLoader;
import com.android.launcher3.RecentTasksProvider;
import com.android.launcher3.TaskDataSource;
import com.android.launcher3.TaskViewDismissConsumer;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.R;

/**
 * The overview panel: one card per recent task, the most recent first, in a row that scrolls
 * sideways. A tap on a card brings its task back, a swipe up removes it, a long press opens its
 * menu; a tap beside the cards goes home.
 */
public class LauncherRecentsView extends FrameLayout {

    /** How far below its place the panel stands, as a fraction of its height. */
    public static final FloatProperty<LauncherRecentsView> TRANSLATION_Y_FACTOR =
            new FloatProperty<LauncherRecentsView>("translationYFactor") {
                @Override
                public void setValue(LauncherRecentsView view, float factor) {
                    view.setTranslationYFactor(factor);
                }

                @Override
                public Float get(LauncherRecentsView view) {
                    // Gives the stored factor, not translationY over height, so it holds even
                    // before layout, when the height is 0.
                    return view.mTranslationYFactor;
                }
            };

    /** How long a removed card takes to leave, in milliseconds. */
    private static final long DISMISS_DURATION = 200;

    private final TaskDataSource mDataSource;
    private final FrameLayout mContent;
    private final LinearLayout mTaskList;
    private final TextView mEmptyMessage;

    /** As on the home screen: the cards transparent, the panel a full height lower. */
    private float mContentAlpha = 0f;
    /**
     * Kept as a factor because the pixel offset depends on the height; onSizeChanged applies it
     * again once the height is known.
     */
    private float mTranslationYFactor = 1f;

    public LauncherRecentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDataSource = new TaskDataSource(context);
        mContent = new FrameLayout(context);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts transparent, matching mContentAlpha.
        mContent.setAlpha(mContentAlpha);
        HorizontalScrollView scroller = new HorizontalScrollView(context);
        scroller.setHorizontalScrollBarEnabled(false);
        scroller.setClipToPadding(false);
        mTaskList = new LinearLayout(context);
        mTaskList.setOrientation(LinearLayout.HORIZONTAL);
        mTaskList.setGravity(Gravity.CENTER_VERTICAL);
        scroller.addView(mTaskList, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
        mContent.addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mEmptyMessage = new TextView(context);
        mEmptyMessage.setText(R.string.recents_empty_message);
        mEmptyMessage.setTextColor(0xFFFFFFFF);
        mEmptyMessage.setTextSize(18);
        mContent.addView(mEmptyMessage, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A tap beside the cards goes home.
        setOnClickListener(v -> Launcher.getLauncher(getContext()).stateManager
                .goToState(LauncherState.NORMAL, true));
        // Taps on the scroller's and the list's padding reach the panel's click and go home; cards
        // take their own clicks first.
        scroller.setOnClickListener(v -> performClick());
        mTaskList.setOnClickListener(v -> performClick());
    }

    /**
     * Loads the recent tasks anew and shows the panel.
     */
    public void show() {
        setVisibility(VISIBLE);
        reloadTasks();
    }

    /**
     * Hides the panel once its cards are transparent.
     */
    public void updateVisibility() {
        // Any alpha above 0 keeps the panel shown, however faint.
        setVisibility(mContentAlpha > 0f ? VISIBLE : GONE);
    }

    public float getContentAlpha() {
        return mContentAlpha;
    }

    public void setContentAlpha(float alpha) {
        mContentAlpha = alpha;
        mContent.setAlpha(alpha);
    }

    public void setTranslationYFactor(float factor) {
        mTranslationYFactor = factor;
        // Before layout the height is 0, so the offset is 0 until onSizeChanged. Example: factor
        // 0.5, height 2000 gives 1000 px down.
        setTranslationY(factor * getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setTranslationY(mTranslationYFactor * h);
    }

    /**
     * The cards, the most recent first.
     */
    public List<TaskView> getTaskViews() {
        List<TaskView> views = new ArrayList<>();
        for (int i = 0; i < mTaskList.getChildCount(); i++) {
            views.add((TaskView) mTaskList.getChildAt(i));
        }
        return views;
    }

    /**
     * Makes one card per recent task the system has.
     */
    public void reloadTasks() {
        RecentTaskLoader loader = new RecentTaskLoader(getContext());
        loader.loadRecentTasks(new RecentTaskLoader.LoadFlags(), mDataSource, -1,
                UserHandle.myUserId());
        List<RecentTaskItem> tasks = loader.taskModel.taskList.visibleTasks;
        RecentTaskLoader.LoadOptions options = new RecentTaskLoader.LoadOptions();
        // Icons and screenshots are loaded for every visible task, not just the first few.
        options.iconCount = tasks.size();
        options.thumbnailCount = tasks.size();
        options.loadThumbnails = true;
        loader.loadIconsAndThumbnails(options, mDataSource);
        // Old cards go before new ones are added, so a reload replaces the row rather than adding
        // to it.
        mTaskList.removeAllViews();
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        int spacing = getResources().getDimensionPixelSize(R.dimen.recents_task_spacing);
        // The cards are as wide as 60% of the screen, the first one centred.
        int cardWidth = Math.round(width * 0.6f);
        // Equal side padding lets the first and the last card scroll to the centre. Example: width
        // 1080 gives cardWidth 648 and 216 px each side.
        mTaskList.setPadding((width - cardWidth) / 2, 0, (width - cardWidth) / 2, 0);
        // The loaded list is oldest first.
        for (int i = tasks.size() - 1; i >= 0; i--) {
            TaskView card = new TaskView(getContext(), tasks.get(i));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cardWidth,
                    Math.round(height * 0.6f));
            // Spacing goes only between cards, never before the first.
            if (mTaskList.getChildCount() > 0) {
                lp.leftMargin = spacing;
            }
            mTaskList.addView(card, lp);
        }
        updateEmptyMessage();
    }

    private void updateEmptyMessage() {
        mEmptyMessage.setVisibility(mTaskList.getChildCount() == 0 ? VISIBLE : GONE);
    }

    /**
     * Brings the card's task back; the home screen then leaves the overview. A task that can no
     * longer start tells {@code TaskViewDismissConsumer}, which removes its card.
     */
    public void launchTask(TaskView taskView) {
        boolean started = RecentTasksProvider.INSTANCE.startTaskFromRecents(taskView.getTask().key.id);
        // The consumer is told the result whether or not the task started.
        new TaskViewDismissConsumer(taskView).accept(started);
        if (started) {
            // The home screen leaves the overview only after a successful start.
            Launcher.getLauncher(getContext()).stateManager.goToState(LauncherState.NORMAL, false);
        }
    }

    /**
     * Removes the card and its task from the recent tasks, the card fading out upward.
     */
    public void dismissTask(TaskView taskView) {
        // A card not in this list, such as one already removed at the end of its fade, is ignored.
        if (taskView.getParent() != mTaskList) {
            return;
        }
        // The task leaves the recent tasks at once; the card stays until its fade ends.
        RecentTasksProvider.INSTANCE.removeTask(taskView.getTask().key.id);
        ValueAnimator fade = ValueAnimator.ofFloat(taskView.getAlpha(), 0f);
        fade.addUpdateListener(new AlphaUpdateListener(taskView));
        // The drift starts where the swipe left the card. Example: height 400 moves it 200 px
        // further up over the fade.
        float startY = taskView.getTranslationY();
        fade.addUpdateListener(a -> taskView.setTranslationY(
                startY - a.getAnimatedFraction() * taskView.getHeight() / 2f));
        fade.setDuration(DISMISS_DURATION);
        fade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mTaskList.removeView(taskView);
                // The empty message comes back once the last card is gone.
                updateEmptyMessage();
            }
        });
        fade.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asked again on each down, as parents clear the request at the start of every gesture.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // The home screen's own gestures stay off the panel's touches.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}

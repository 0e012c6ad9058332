package com.android.launcher3.dragndrop;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.android.launcher3.Launcher;
import com.android.launcher3.TouchController;

/**
 * The root of the home screen: holds the workspace, the dock and what floats over them, and
 * keeps the system bars' insets.
 */
public class DragLayer extends FrameLayout {

    public final Rect insets = new Rect();

    /** The home screen's touch controllers, in the order they are offered a touch. */
    public TouchController[] touchControllers = new TouchController[0];

    /** The controller that claimed the current touch, or null. */
    private TouchController mActiveController;

    private final Rect mTempRect = new Rect();

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        insets.set(windowInsets.getSystemWindowInsetLeft(), windowInsets.getSystemWindowInsetTop(),
                windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
        return super.onApplyWindowInsets(windowInsets);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mActiveController = null;
        }
        return findActiveController(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (mActiveController != null) {
            mActiveController.onTouchEvent(ev);
        } else if (action != MotionEvent.ACTION_DOWN) {
            // No view took this touch: the controllers still watch it (they saw its down in
            // onInterceptTouchEvent).
            findActiveController(ev);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mActiveController = null;
        }
        // The home screen's empty space takes the touch, so that its gestures see all of it.
        return true;
    }

    /**
     * Offers the event to the controllers until one claims the touch.
     */
    private boolean findActiveController(MotionEvent ev) {
        if (mActiveController != null) {
            return true;
        }
        for (TouchController controller : touchControllers) {
            if (controller.handleTouch(ev)) {
                mActiveController = controller;
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the event lands on an item of the current page or of the dock (an icon, a folder,
     * a widget).
     */
    public boolean isEventOverAnyItem(MotionEvent ev) {
        Launcher launcher = Launcher.getLauncher(getContext());
        return isEventOverChild(launcher.hotseat.getLayout(), ev)
                || isEventOverChild((ViewGroup) launcher.workspace.getPageAt(
                        launcher.workspace.getCurrentPage()), ev);
    }

    private boolean isEventOverChild(ViewGroup cells, MotionEvent ev) {
        if (cells == null || !cells.isShown()) {
            return false;
        }
        for (int i = 0; i < cells.getChildCount(); i++) {
            View child = cells.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                mTempRect.set(0, 0, child.getWidth(), child.getHeight());
                offsetDescendantRectToMyCoords(child, mTempRect);
                if (mTempRect.contains((int) ev.getX(), (int) ev.getY())) {
                    return true;
                }
            }
        }
        return false;
    }
}

package com.android.launcher3.dragndrop;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.android.launcher3.FloatingView;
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
        // Keeps the system bars' insets for the panels that place themselves inside them. super
        // still dispatches the insets to the children.
        insets.set(windowInsets.getSystemWindowInsetLeft(), windowInsets.getSystemWindowInsetTop(),
                windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
        return super.onApplyWindowInsets(windowInsets);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each gesture starts unclaimed, so the last gesture's controller gets none of this
            // one.
            mActiveController = null;
            // An open floating view (a folder, a popup) sees the touch first.
            FloatingView open = FloatingView.findOpen(Launcher.getLauncher(getContext()));
            // A floating view that takes the down keeps the controllers from seeing the gesture at
            // all.
            if (open != null && open.onControllerInterceptTouchEvent(ev)) {
                return true;
            }
        }
        // Once a controller claims the touch this returns true, so the children lose the rest of
        // the gesture and receive a cancel.
        return findActiveController(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // The claiming controller gets every later event of the gesture.
        if (mActiveController != null) {
            mActiveController.onTouchEvent(ev);
        } else if (action != MotionEvent.ACTION_DOWN) {
            // No view took this touch: the controllers still watch it (they saw its down in
            // onInterceptTouchEvent).
            findActiveController(ev);
        }
        // Cleared at the gesture's end, so the next one is offered to the controllers again.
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
        // The array order is the priority: the first controller to claim the touch wins, and later
        // ones aren't asked.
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

    /**
     * Whether the event lands on the view, a descendant of this layer.
     */
    public boolean isEventOverView(View view, MotionEvent ev) {
        // view must be a descendant of this layer; only its own bounds are tested.
        mTempRect.set(0, 0, view.getWidth(), view.getHeight());
        offsetDescendantRectToMyCoords(view, mTempRect);
        // The event must be in this layer's coordinates; they are truncated to whole pixels.
        return mTempRect.contains((int) ev.getX(), (int) ev.getY());
    }

    /**
     * Turns {@code coord}, a point of the descendant, into the same point of this layer, through
     * the scroll, position and transformation of every view between; returns the scale the
     * descendant is shown at here.
     */
    public float getDescendantCoordRelativeToSelf(View descendant, int[] coord) {
        float[] point = {coord[0], coord[1]};
        float scale = 1f;
        View v = descendant;
        // Walks up to this layer. If the view isn't under it, the walk ends at the root and the
        // result is relative to that.
        while (v != this && v != null) {
            // For each ancestor, the point lies in its scrolled content, so that scroll comes off.
            // The descendant's point is taken as relative to its own bounds.
            if (v != descendant) {
                point[0] -= v.getScrollX();
                point[1] -= v.getScrollY();
            }
            v.getMatrix().mapPoints(point);
            point[0] += v.getLeft();
            point[1] += v.getTop();
            // The scale is taken from X alone.
            scale *= v.getScaleX();
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        coord[0] = Math.round(point[0]);
        coord[1] = Math.round(point[1]);
        return scale;
    }

    private boolean isEventOverChild(ViewGroup cells, MotionEvent ev) {
        // A layout that is missing or not shown has no items to hit.
        if (cells == null || !cells.isShown()) {
            return false;
        }
        for (int i = 0; i < cells.getChildCount(); i++) {
            View child = cells.getChildAt(i);
            // Invisible and gone children don't count as items.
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

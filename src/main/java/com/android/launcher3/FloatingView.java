package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A view that floats over the home screen while it is open (a folder, a popup, a snackbar).
 */
public abstract class FloatingView extends LinearLayout {

    /** Whether it is open. */
    public boolean isOpen;

    public FloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Type flags of floating views, for {@link #hasType} and {@link #closeByType}. */
    public static final int TYPE_FOLDER = 1;

    /** A long-press popup: the app popup or the home options popup. */
    public static final int TYPE_ACTION_POPUP = 2;

    /** A sheet that rises from the bottom of the screen, such as the app info sheet. */
    public static final int TYPE_BOTTOM_SHEET = 4;

    /** Every type. */
    public static final int TYPE_ALL = 1023;

    /**
     * Whether the view is of one of the types in the mask.
     */
    public boolean hasType(int typeMask) {
        // By default the view matches no type, so closeByType passes over a subclass that does not
        // override this.
        return false;
    }

    /**
     * Sees each touch on the home screen before anything else while the view is open; true takes
     * the touch from the views below.
     */
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        // By default the view takes no touches.
        return false;
    }

    /**
     * Told of a command of the user that acted on the view (such as a tap outside it).
     */
    public void onFlagChanged(int command) {
    }

    /**
     * Closes the view: it is taken off the drag layer, at once or after its closing animation.
     */
    public void close(boolean animate) {
        // The view is marked closed before it leaves its parent, so findOpen and closeByType skip
        // it from then on.
        isOpen = false;
        // A view that was never added anywhere is only marked closed.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Closes every open floating view of the launcher whose type is in the mask.
     */
    public static void closeByType(Launcher launcher, boolean animate, int typeMask) {
        // The loop runs from the last index down, so a child removed by close does not shift the
        // children still to be visited.
        for (int i = launcher.dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = launcher.dragLayer.getChildAt(i);
            if (child instanceof FloatingView && ((FloatingView) child).isOpen
                    && ((FloatingView) child).hasType(typeMask)) {
                ((FloatingView) child).close(animate);
            }
        }
    }

    /**
     * Closes every open floating view of the launcher.
     */
    public static void closeAll(Launcher launcher) {
        closeByType(launcher, true, TYPE_ALL);
    }

    /**
     * The open floating view on top of the launcher's home screen, or null.
     */
    public static FloatingView findOpen(Launcher launcher) {
        // The last child is drawn on top, so the loop from the end finds the topmost open view
        // first.
        for (int i = launcher.dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = launcher.dragLayer.getChildAt(i);
            if (child instanceof FloatingView && ((FloatingView) child).isOpen) {
                return (FloatingView) child;
            }
        }
        // No open floating view is on the drag layer.
        return null;
    }
}

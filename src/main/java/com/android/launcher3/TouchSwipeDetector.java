/*
 * Turns raw MotionEvents from one tracked pointer into drag and fling callbacks along one axis.
 * onTouchEvent records positions, measures displacement from the down point and smooths the
 * velocity. It calls setState to move between IDLE, DRAGGING and SETTLING, and setState fires the
 * listener. touchDirections starts at 0, which blocks every drag until bits are set.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class TouchSwipeDetector {

    /**
     * Platform touch slop in pixels, scaled for the display density.
     */
    public final float touchSlop;

    public int activePointerId = MotionEvent.INVALID_POINTER_ID;

    public SwipeState state = SwipeState.IDLE;

    public final SwipeListener listener;

    public final PointF downPos = new PointF();
    public final PointF lastPos = new PointF();

    // Slop is the minimum distance before the user is actually considered dragging.
    // When the drag state is changed the default slop distance will be subtracted.
    public float slopOffset;

    /**
     * Last displacement sent to onDrag; moves with the same displacement send nothing.
     */
    public float lastDisplacement;
    public float displacement;
    /**
     * In pixels per millisecond, since event times are in milliseconds.
     */
    public float velocity;
    public long lastEventTime;

    /**
     * When true, a new touch during SETTLING resumes dragging without waiting for the slop.
     */
    public boolean dragOnSettle;

    // Bit 2 allows drags with positive displacement, bit 1 drags with negative displacement.
    public int touchDirections;

    public TouchSwipeDetector(Context context, SwipeListener listener, Axis axis) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.listener = listener;
        this.axis = axis;
    }

    /**
     * Public and non-final, so the axis can be swapped after construction.
     */
    public Axis axis;

    public boolean isIdle() {
        return state == SwipeState.IDLE;
    }

    /**
     * Returns whether the user is dragging or the drag is still settling.
     */
    public boolean isDragging() {
        return state == SwipeState.DRAGGING || state == SwipeState.SETTLING;
    }

    public final void setState(SwipeState newState) {
        if (newState == SwipeState.DRAGGING) {
            // Deduct the slop offset from the initial touch to get the desired translation.
            slopOffset = state == SwipeState.SETTLING && dragOnSettle ? 0 :
                    displacement > 0 ? touchSlop : -touchSlop;
            // DRAGGING to DRAGGING fires no state change.
            if (state == SwipeState.IDLE) {
                listener.onDragStateChanged(true);
            } else if (state == SwipeState.SETTLING) {
                listener.onDragStateChanged(false);
            }
        }
        if (newState == SwipeState.SETTLING) {
            // The fling flag is set above 1 px/ms, that is, 1000 px/s.
            listener.onFling(velocity, Math.abs(velocity) > 1);
        }
        state = newState;
    }

    public static long computeSettleDuration(float velocity, float distanceFactor) {
        velocity = Math.abs(velocity * 0.5f);
        // Example: velocity 10 halves to 5, 1200 / 5 = 240, and 240 × 0.5 = 120 ms. The result
        // never goes below 100 ms, and the factor is clamped to at least 0.2.
        return (long) Math.max(100, 1200 / Math.max(2, velocity) * Math.max(0.2f, distanceFactor));
    }

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = ev.getPointerId(0);
                downPos.set(ev.getX(), ev.getY());
                lastPos.set(downPos);
                lastDisplacement = 0;
                displacement = 0;
                velocity = 0;

                // Any other state is left as it is on a new touch.
                if (state == SwipeState.SETTLING && dragOnSettle) {
                    setState(SwipeState.DRAGGING);
                }
            } break;
            case MotionEvent.ACTION_POINTER_UP: {
                int ptrIdx = ev.getActionIndex();
                int ptrId = ev.getPointerId(ptrIdx);
                if (ptrId == activePointerId) {
                    // Only pointer indices 0 and 1 are considered. downPos is shifted to keep the
                    // distance so far: down y 100 and last y 160 with the new pointer at 300 give
                    // a down y of 240, which keeps the displacement at 60.
                    final int newPointerIdx = ptrIdx == 0 ? 1 : 0;
                    downPos.set(
                            ev.getX(newPointerIdx) - (lastPos.x - downPos.x),
                            ev.getY(newPointerIdx) - (lastPos.y - downPos.y));
                    lastPos.set(ev.getX(newPointerIdx), ev.getY(newPointerIdx));
                    activePointerId = ev.getPointerId(newPointerIdx);
                }
            } break;
            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                // The index is -1 when the tracked pointer is missing from this event.
                if (pointerIndex == -1) {
                    break;
                }
                displacement = axis.getDisplacement(ev, pointerIndex, downPos);
                // Movement since the previous event, used for the instantaneous velocity.
                final float delta = axis.getDisplacement(ev, pointerIndex, lastPos);

                final long time = ev.getEventTime();
                final float diff = time - lastEventTime;
                lastEventTime = time;

                // Events with the same timestamp give 0 instead of dividing by zero.
                float newVelocity = diff > 0 ? delta / diff : 0;
                if (Math.abs(velocity) < 0.001f) {
                    velocity = newVelocity;
                } else {
                    // Low-pass filter the velocity to smooth out noise.
                    float weight = diff / (15.915494f + diff);
                    velocity = weight * newVelocity + (1 - weight) * velocity;
                }

                if (state != SwipeState.DRAGGING) {
                    // Check if we just moved beyond the slop region in an allowed direction
                    final boolean pastSlop = !(Math.max(axis.getOrthogonalDistance(ev, pointerIndex, downPos),
                            touchSlop) > Math.abs(displacement));
                    final boolean allowedDir = pastSlop
                            && ((touchDirections & 2) > 0 && displacement > 0
                            || (touchDirections & 1) > 0 && displacement < 0);
                    if (allowedDir) {
                        setState(SwipeState.DRAGGING);
                    }
                }

                if (state == SwipeState.DRAGGING && displacement != lastDisplacement) {
                    lastDisplacement = displacement;
                    // The listener's return value is ignored.
                    listener.onDrag(displacement - slopOffset, velocity);
                }

                // Updated last, so the next delta is measured from this event.
                lastPos.set(ev.getX(pointerIndex), ev.getY(pointerIndex));
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Outside DRAGGING, lifting or cancelling changes nothing.
                if (state == SwipeState.DRAGGING) {
                    setState(SwipeState.SETTLING);
                }
                break;
            }
        }

        // Every event is reported as consumed.
        return true;
    }

    public interface SwipeListener {

        boolean onDrag(float displacement, float velocity);

        void onDragStateChanged(boolean dragStart);

        void onFling(float velocity, boolean fling);
    }

    public enum SwipeState {IDLE, DRAGGING, SETTLING}

    public static final Axis verticalAxis = new Axis() {

        @Override
        public float getDisplacement(MotionEvent ev, int pointerIndex, PointF refPoint) {
            // Positive downward, since screen y grows down.
            return ev.getY(pointerIndex) - refPoint.y;
        }

        @Override
        public float getOrthogonalDistance(MotionEvent ev, int pointerIndex, PointF refPoint) {
            return Math.abs(ev.getX(pointerIndex) - refPoint.x);
        }
    };

    public static final Axis horizontalAxis = new Axis() {

        @Override
        public float getDisplacement(MotionEvent ev, int pointerIndex, PointF refPoint) {
            // Positive to the right.
            return ev.getX(pointerIndex) - refPoint.x;
        }

        @Override
        public float getOrthogonalDistance(MotionEvent ev, int pointerIndex, PointF refPoint) {
            return Math.abs(ev.getY(pointerIndex) - refPoint.y);
        }
    };

    /**
     * Represents the current axis of touch interaction
     */
    public abstract static class Axis {

        /**
         * Returns the distance to be associated with the movement
         */
        public abstract float getDisplacement(MotionEvent ev, int pointerIndex, PointF refPoint);

        /**
         * Returns the distance along the cross axis
         */
        public abstract float getOrthogonalDistance(MotionEvent ev, int pointerIndex, PointF refPoint);
    }
}

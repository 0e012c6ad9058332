package com.android.launcher3;

import android.graphics.PointF;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;

import projekt.launcher.App;

/**
 * Touch controller for vertical swipes and double taps that launch the configured actions.
 */
public class SwipeTouchController implements TouchController, TouchSwipeDetector.SwipeListener {
	public final Launcher launcher;
	public final Handler handler = new Handler();
	public final GestureDetector doubleTapDetector;
	public final TwoFingerTracker twoFingerTracker;
	public final TouchSwipeDetector gestureTracker;

	public final PointF touchPoint = new PointF();
	public boolean hasSwipeUpAction;
	public boolean interceptTouch;
	public boolean isTwoFingerTouch;

	/**
	 * Whether swipe-up is detected while in the overview state.
	 */
	public boolean swipeUpAllowed;
	public boolean swipePending;

	/**
	 * allowSwipeUp matters only in the overview state. Elsewhere, upward detection depends on
	 * hasSwipeUpAction alone.
	 */
	public SwipeTouchController(Launcher launcher, boolean allowSwipeUp) {
		this.launcher = launcher;
		gestureTracker = new TouchSwipeDetector(launcher, this, TouchSwipeDetector.verticalAxis);
		swipeUpAllowed = allowSwipeUp;

		doubleTapDetector = new GestureDetector(launcher, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return !launcher.isInState(LauncherState.ALL_APPS);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (!launcher.isInState(LauncherState.ALL_APPS)) {
					// The point is copied because touchPoint is overwritten on the next down,
					// which can happen before the posted action runs.
					PointF point = new PointF(touchPoint.x, touchPoint.y);
					handler.post(new DoubleTapAction(SwipeTouchController.this, point));
				}
				return true;
			}
		});

		twoFingerTracker = new TwoFingerTracker() {};

		// This is read once, so preference changes take effect only in a new controller.
		// hasSwipeUpAction follows the one- and two-finger swipe-up settings: a set package or a
		// non-empty action for either.
		boolean hasTwoFingerSwipeUpAction;
		if (TextUtils.isEmpty(App.getSharedPrefs().getString("pref_two_finger_swipe_up_package", ""))) {
			String swipeUpAction = App.getSharedPrefs().getString("pref_two_finger_swipe_up_action", "");
			hasTwoFingerSwipeUpAction = !TextUtils.isEmpty(swipeUpAction);
		} else {
			hasTwoFingerSwipeUpAction = true;
		}
		hasSwipeUpAction = hasTwoFingerSwipeUpAction
				|| !TextUtils.isEmpty(App.getSharedPrefs().getString("pref_swipe_up_package", ""))
				|| !TextUtils.isEmpty(App.getSharedPrefs().getString("pref_swipe_up_action", "all_apps"));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		gestureTracker.onTouchEvent(ev);
		return true;
	}

	@Override
	public void onDragStateChanged(boolean isDragging) {
		swipePending = true;
	}

	@Override
	public void onFling(float velocity, boolean fling) {
		swipePending = false;
		handler.post(new SwipeSettleAction(gestureTracker));
	}

	@Override
	public boolean onDrag(float displacement, float velocity) {
		// Only drags after onDragStateChanged count. onFling and a completed launch clear the
		// flag.
		if (!swipePending) return true;

		// Negative velocity is upward. Only speeds beyond 2.25 in either direction launch
		// anything; slower drags do nothing.
		if (velocity < -2.25f) {
			if (hasSwipeUpAction) {
				if (isTwoFingerTouch) {
					SwipeActionLauncher.launch(launcher, "pref_two_finger_swipe_up_action", "",
							"pref_two_finger_swipe_up_package", true, touchPoint);
				} else {
					SwipeActionLauncher.launch(launcher, "pref_swipe_up_action", "all_apps",
							"pref_swipe_up_package", true, touchPoint);
				}
				swipePending = false;
			}

		} else if (velocity > 2.25f) {
			if (isTwoFingerTouch) {
				SwipeActionLauncher.launch(launcher, "pref_two_finger_swipe_down_action", "",
						"pref_two_finger_swipe_down_package", false, touchPoint);
			} else {
				SwipeActionLauncher.launch(launcher, "pref_swipe_down_action", "qs_pulldown",
						"pref_swipe_down_package", false, touchPoint);
			}
			// This allows one launch per drag; later onDrag calls return early.
			swipePending = false;
		}
		return true;
	}

	@Override
	public boolean handleTouch(MotionEvent ev) {

		int action = ev.getAction();
		// The mask is needed for a second finger, whose action also carries a pointer index. Plain
		// ACTION_DOWN is compared unmasked.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_DOWN) {
			// reset all states for new touch event chain
			isTwoFingerTouch = ev.getPointerCount() == 2;
			// This starts from the all-apps state. The checks below can only set it, never clear
			// it.
			interceptTouch = launcher.isInState(LauncherState.ALL_APPS);

			if (launcher.dragController.isInterceptingTouch(ev)) {
				interceptTouch = true;
			}

			if (launcher.dragController.handleSwipe(launcher.twoFingerGesture, ev)) {
				interceptTouch = true;
			}

			if (FloatingView.findOpen(launcher) != null) {
				interceptTouch = true;
			}

			if (launcher.isInState(LauncherState.SPRING_LOADED)) {
				interceptTouch = true;
			}

			int direction;

			// upward swipes are only detected when a swipe-up action is set
			if (launcher.isInState(LauncherState.OVERVIEW)) {
				direction = swipeUpAllowed && hasSwipeUpAction ? 3 : 2;
			} else {
				direction = hasSwipeUpAction ? 3 : 2;
			}

			gestureTracker.touchDirections = direction;
			gestureTracker.dragOnSettle = false;
			touchPoint.set(ev.getX(), ev.getY());
		}

		// Once set, every event up to the next down is passed through untouched.
		if (interceptTouch) return false;

		doubleTapDetector.onTouchEvent(ev);
		gestureTracker.onTouchEvent(ev);

		// two-finger double tap detection
		TwoFingerTracker tracker = twoFingerTracker;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// new tap unless this continues a previous one
				if (tracker.lastDownTime == 0
						|| ev.getEventTime() - tracker.lastDownTime > TwoFingerTracker.doubleTapTimeout) {
					tracker.lastDownTime = ev.getDownTime();
					tracker.upSeen = false;
					tracker.tapCount = 0;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// second finger lifted
				if (ev.getPointerCount() == 2) {
					tracker.tapCount++;
				} else {
					// reset
					tracker.lastDownTime = 0;
				}
				break;
			case MotionEvent.ACTION_UP:
				// final finger lifted
				if (!tracker.upSeen) {
					// first final up
					tracker.upSeen = true;
				} else if (tracker.tapCount == 2
						&& ev.getEventTime() - tracker.lastDownTime < TwoFingerTracker.doubleTapTimeout) {
					if (!launcher.isInState(LauncherState.ALL_APPS)) {
						PointF point = new PointF(touchPoint.x, touchPoint.y);
						handler.post(new TwoFingerTapAction(tracker, point));
					}
					tracker.lastDownTime = 0;
				}
				break;
		}

		// The event stream is claimed only once the tracker reports a drag.
		return gestureTracker.isDragging();
	}
}

/*
 * Floating launcher view that inflates the snackbar layout into itself and closes on a touch-down
 * outside it. Closing removes it from the launcher's drag layer and then runs onClosedCallback,
 * either after a 180 ms accelerating fade or at once. The isOpen flag inherited from FloatingView
 * gates close, so this happens once per open.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;

import com.android.launcher3.anim.Interpolators;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class Snackbar extends FloatingView {

    public static final int DEFAULT_FLAGS;

    public Runnable onClosedCallback;
    public final Launcher launcher;

    public Snackbar(Context context, AttributeSet attrs) {
        super(context, null);
        Intrinsics.checkNotNullParameter(context, "context");
        Launcher launcher = Launcher.getLauncher(context);
        Intrinsics.checkNotNullExpressionValue(launcher, "Launcher.getLauncher(context)");
        this.launcher = launcher;
        LinearLayout.inflate(context, projekt.launcher.R.layout.snackbar, this);
    }

    @Override
    public boolean hasType(int flag) {
        // Matches any flag mask that includes bit 128: 129 gives true, 1 gives false.
        return (flag & 128) != 0;
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "motionEvent");
        // Always returns false, so the touch is never taken from the views below; an outside
        // touch-down only starts the close.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN &&
                !this.launcher.dragLayer.isEventOverView(this, motionEvent)) {
            close(true);
        }
        return false;
    }

    @Override
    public void onFlagChanged(int flags) {
    }

    @Override
    public void close(boolean animate) {
        // When the snackbar is not visible, close does nothing. Repeated calls never remove the
        // view or run onClosedCallback twice.
        if (this.isOpen) {
            if (animate) {
                ViewPropertyAnimator animator =
                        animate().alpha(0.0f).withLayer().setStartDelay(0).setDuration(180);
                animator.setInterpolator(Interpolators.ACCELERATE);
                // Wraps the fade's end work with this snackbar as receiver: remove it from the
                // drag layer, then run the callback if one is set.
                final class OnClosedFunction extends FunctionReferenceImpl implements Function0 {
                    public OnClosedFunction(Snackbar snackbar) {
                        super(0, snackbar, Snackbar.class, "onClosed", "onClosed()V", 0);
                    }

                    @Override
                    public Object invoke() {
                        Snackbar snackbar = (Snackbar) this.receiver;
                        Launcher launcher = snackbar.launcher;
                        launcher.dragLayer.removeView(snackbar);
                        Runnable runnable = snackbar.onClosedCallback;
                        if (runnable != null) {
                            runnable.run();
                            return Unit.INSTANCE;
                        }
                        return Unit.INSTANCE;
                    }
                }
                animator.withEndAction(new OnClosedFunction(this)::invoke).start();
            } else {
                // Cancelling stops any running fade; a ViewPropertyAnimator end action runs only
                // when the animation ends normally, so it cannot remove the view a second time.
                animate().cancel();
                launcher.dragLayer.removeView(this);
                Runnable runnable = this.onClosedCallback;
                if (runnable != null) {
                    runnable.run();
                }
            }
            // isOpen is cleared at once even while the fade is still running, so a repeated close
            // during the fade does nothing and the end action alone finishes the removal.
            this.isOpen = false;
        }
    }

    static {
        DEFAULT_FLAGS = 0;
    }
}

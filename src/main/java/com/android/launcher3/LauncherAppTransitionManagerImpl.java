package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import java.util.List;

/**
 * Animates the app windows the system lets the home screen animate. On return to home, the
 * closing app's window fades out where it is; subclasses may shrink it into an icon instead.
 */
public class LauncherAppTransitionManagerImpl {

    /** How long the closing animation lasts, in ms. */
    public static final long CLOSING_DURATION = 300;

    protected final Context mContext;

    /** The view the last app was started from; the next return to home consumes it. */
    public View launchedFromView;

    /** Where the closing app's window is now, on the screen; empty until one shrinks. */
    public final Rect closingWindowBounds = new Rect();

    /** The last closing animation started. */
    public Animator lastAnimation;

    public LauncherAppTransitionManagerImpl(Context context) {
        mContext = context;
    }

    /**
     * The animation of the windows in {@code targets} on return to home: the closing ones fade.
     */
    public Animator createClosingAnimation(AnimationTarget[] targets) {
        // From fully shown to gone; the caller sets the duration.
        ValueAnimator fade = ValueAnimator.ofFloat(1f, 0f);
        // Only targets in MODE_CLOSING fade; others are left as they are.
        fade.addUpdateListener(a -> setClosingAlpha(targets, (float) a.getAnimatedValue()));
        return fade;
    }

    /**
     * The bounds of the app windows on the screen: they fill the launcher's window.
     */
    protected Rect getWindowBounds(AnimationTarget[] targets) {
        // Requires mContext to lead to a Launcher, as getLauncher casts to one.
        View root = Launcher.getLauncher(mContext).getWindow().getDecorView();
        int[] pos = new int[2];
        root.getLocationOnScreen(pos);
        return new Rect(pos[0], pos[1], pos[0] + root.getWidth(), pos[1] + root.getHeight());
    }

    /**
     * Adds to {@code set} the icon's part: hidden while the window shrinks towards it (closing),
     * shown again at the end.
     */
    protected void playIconAnimation(AnimatorSet set, View icon, Rect windowBounds,
            boolean closing) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(icon, View.ALPHA, closing ? 0f : 1f,
                closing ? 1f : 0f);
        // A step: the icon keeps its start alpha until the very end, then jumps, so a closing icon
        // appears only once the window has reached it.
        alpha.setInterpolator(progress -> progress < 1f ? 0f : 1f);
        set.play(alpha);
    }

    /**
     * The window's part: the closing windows move from {@code windowBounds} into the icon's
     * bounds (or out of them when opening) and fade as they go.
     */
    protected Animator getWindowAnimator(View icon, AnimationTarget[] targets, Rect windowBounds,
            boolean closing) {
        int[] pos = new int[2];
        icon.getLocationOnScreen(pos);
        Rect iconBounds = new Rect(pos[0], pos[1], pos[0] + icon.getWidth(),
                pos[1] + icon.getHeight());
        Rect from = closing ? windowBounds : iconBounds;
        Rect to = closing ? iconBounds : windowBounds;
        ValueAnimator move = ValueAnimator.ofFloat(0f, 1f);
        move.addUpdateListener(a -> {
            float p = a.getAnimatedFraction();
            // Left going from 0 to 100 stands at 25 when p is 0.25.
            closingWindowBounds.set(lerp(from.left, to.left, p), lerp(from.top, to.top, p),
                    lerp(from.right, to.right, p), lerp(from.bottom, to.bottom, p));
            // Closing windows fade as they shrink; opening ones appear as they grow.
            setClosingAlpha(targets, closing ? 1f - p : p);
        });
        return move;
    }

    /**
     * Called when the home screen comes back after an app it started: animates the app's
     * window, the most recent task, away.
     */
    public void onReturnToHome() {
        // The most recent task is taken as the app being left.
        List<android.app.ActivityManager.RecentTaskInfo> top = RecentTasksProvider.INSTANCE
                .getRecentTasks(1, mContext.getUserId());
        // -1 when there are no recent tasks.
        int[] closing = {top.isEmpty() ? -1 : top.get(0).persistentId};
        // Reset on each return, so no bounds linger from the last shrink.
        closingWindowBounds.setEmpty();
        Animator animation = createClosingAnimation(AnimationTarget.of(new int[0], closing));
        // Cleared only after the animation is made, so a subclass's createClosingAnimation can
        // still read it.
        launchedFromView = null;
        // A subclass may return null, and then nothing plays.
        if (animation != null) {
            animation.setDuration(CLOSING_DURATION);
            animation.start();
        }
        // May be null when no animation was made.
        lastAnimation = animation;
    }

    private static void setClosingAlpha(AnimationTarget[] targets, float alpha) {
        for (AnimationTarget target : targets) {
            if (target.mode == AnimationTarget.MODE_CLOSING) {
                target.alpha = alpha;
            }
        }
    }

    private static int lerp(int from, int to, float p) {
        // Math.round rounds halves up: from 0 to 5 at p 0.5 gives 3.
        return Math.round(from + (to - from) * p);
    }
}

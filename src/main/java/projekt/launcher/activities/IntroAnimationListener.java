/*
 * Drives the intro screens from the Lottie animation's lifecycle, working directly on the
 * activity's shared binding. At start it shows the icon container and hides the welcome screen; at
 * end it swaps them and fades in the screen and three description texts. Two seconds after the end
 * it records that the first start is over and then, 200 ms later, posts IntroFinishRunnable with
 * the activity.
 */
package projekt.launcher.activities;

import android.animation.Animator;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.launcher3.IntroFinishRunnable;

import projekt.launcher.App;

public final class IntroAnimationListener implements Animator.AnimatorListener {

    public final LottieAnimationView animationView;
    public final IntroActivity activity;

    public IntroAnimationListener(LottieAnimationView animationView, IntroActivity activity) {
        super();
        this.animationView = animationView;
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        RelativeLayout screen = activity.binding.welcomeIcon;
        screen.setVisibility(View.VISIBLE);
        screen = activity.binding.welcomeScreen;
        screen.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        RelativeLayout welcomeIcon = activity.binding.welcomeIcon;
        welcomeIcon.setVisibility(View.GONE);
        final RelativeLayout welcomeScreen = activity.binding.welcomeScreen;
        welcomeScreen.setVisibility(View.VISIBLE);
        // Each view gets its own AlphaAnimation from transparent to opaque with a decelerating
        // curve, so each view can have a different duration.
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(1000L);
        welcomeScreen.setAnimation(fadeIn);
        final TextView description1 = activity.binding.description1;
        description1.setVisibility(View.VISIBLE);
        fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(1000L);
        description1.setAnimation(fadeIn);
        final TextView description2 = activity.binding.description2;
        description2.setVisibility(View.VISIBLE);
        fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        // Durations of 1000, 2000 and 3000 ms make the three descriptions finish in turn, one
        // second apart.
        fadeIn.setDuration(2000L);
        description2.setAnimation(fadeIn);
        final TextView description3 = activity.binding.description3;
        description3.setVisibility(View.VISIBLE);
        fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(3000L);
        description3.setAnimation(fadeIn);

        // Timed from the end of the animation: the preference write runs at 2000 ms and the finish
        // runnable at about 2200 ms, while description3's 3000 ms fade may still be running.
        animationView.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Remember that the intro has been shown, then leave it shortly after.
                SharedPreferences.Editor editor = App.Companion.getSharedPrefs().edit();
                editor.putBoolean("pref_first_start", false);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the UI thread is not blocked.
                editor.apply();
                activity.binding.getRoot().postDelayed(new IntroFinishRunnable(activity), 200L);
            }
        }, 2000L);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

}

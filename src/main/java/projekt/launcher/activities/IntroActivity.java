/*
 * Shows a full-screen intro: it hides the system bars, inflates the view binding, fills the title
 * with the app name and plays a Lottie animation whose listener drives the rest of the sequence.
 * The public binding field is read by that listener, so it must be assigned before playAnimation
 * runs.
 */
package projekt.launcher.activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.airbnb.lottie.LottieAnimationView;
import com.android.launcher3.ActivityIntroBinding;
import com.android.launcher3.BaseActivity;

import projekt.launcher.R;

public final class IntroActivity extends BaseActivity {

    public ActivityIntroBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide navigation- and statusbar.
        final Window window = getWindow();
        int uiOptions = window.getDecorView().getSystemUiVisibility();
        // The flags are ORed onto the current visibility so bits already set are kept; IMMERSIVE
        // keeps the bars hidden until the user swipes in from an edge.
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.getDecorView().setSystemUiVisibility(uiOptions);

        binding = ActivityIntroBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.title.setText(String.format(getString(R.string.intro_slide_title), getString(R.string.app_name)));

        final LottieAnimationView introAnimation = binding.animationView;
        introAnimation.setAnimation(R.raw.welcome_icon);
        // Plays the animation 20 percent faster than its normal rate.
        introAnimation.setSpeed(1.2f);
        introAnimation.addAnimatorListener(new IntroAnimationListener(introAnimation, this));
        introAnimation.playAnimation();
    }

    @Override
    public void onBackPressed() {
        // Don't leave, are you mad?
    }
}

package com.android.launcher3;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import projekt.launcher.R;

/**
 * The views of {@code activity_intro}.
 */
public final class ActivityIntroBinding {
    private final FrameLayout root;

    public final LottieAnimationView animationView;

    public final TextView description1;

    public final TextView description2;

    public final TextView description3;

    public final TextView title;

    public final RelativeLayout welcomeIcon;

    public final RelativeLayout welcomeScreen;

    private ActivityIntroBinding(View rootView) {
        // The layout's root must be a FrameLayout, or this cast throws.
        root = (FrameLayout) rootView;
        // findViewById gives null for an id that the layout does not hold.
        animationView = rootView.findViewById(R.id.animation_view);
        description1 = rootView.findViewById(R.id.description1);
        description2 = rootView.findViewById(R.id.description2);
        description3 = rootView.findViewById(R.id.description3);
        title = rootView.findViewById(R.id.title);
        welcomeIcon = rootView.findViewById(R.id.welcome_icon);
        welcomeScreen = rootView.findViewById(R.id.welcome_screen);
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static ActivityIntroBinding inflate(LayoutInflater inflater) {
        // The layout is inflated without a parent, so the root's layout params take effect only
        // once the caller adds it to a parent.
        return new ActivityIntroBinding(inflater.inflate(R.layout.activity_intro, null, false));
    }
}

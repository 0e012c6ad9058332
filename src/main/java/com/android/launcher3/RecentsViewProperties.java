package com.android.launcher3;

import android.util.FloatProperty;

import com.android.quickstep.views.LauncherRecentsView;

/**
 * Animated properties of the overview panel.
 */
public final class RecentsViewProperties {

    /** How opaque the panel's cards are, from 0 to 1. */
    public static final FloatProperty<LauncherRecentsView> CONTENT_ALPHA =
            new FloatProperty<LauncherRecentsView>("contentAlpha") {
                @Override
                public void setValue(LauncherRecentsView view, float alpha) {
                    // Animators drive the cards' fade through this setter. The getter gives them
                    // the current value to start from.
                    view.setContentAlpha(alpha);
                }

                @Override
                public Float get(LauncherRecentsView view) {
                    return view.getContentAlpha();
                }
            };

    /**
     * Holds only the property constant, so it is never instantiated.
     */
    private RecentsViewProperties() {
    }
}

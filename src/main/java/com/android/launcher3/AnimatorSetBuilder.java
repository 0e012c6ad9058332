package com.android.launcher3;

import android.animation.Animator;
import android.util.SparseArray;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * How a state change should look: the timing curve of each of its parts, by the part's index.
 */
public class AnimatorSetBuilder {

    /** The part that moves the drawer up or down. */
    public static final int ANIM_VERTICAL_PROGRESS = 0;

    /**
     * A part with no entry here uses the fallback given to getInterpolator.
     */
    public final SparseArray<Interpolator> interpolators = new SparseArray<>();

    /** The animations the state handlers add to the change; they run together. */
    public final List<Animator> animators = new ArrayList<>();

    /** Run once the change has ended. */
    public final List<Runnable> onCompleteRunnables = new ArrayList<>();

    /**
     * The curve set for the part {@code animId}, else {@code fallback}.
     */
    public Interpolator getInterpolator(int animId, Interpolator fallback) {
        // SparseArray.get returns fallback for a missing key.
        return interpolators.get(animId, fallback);
    }
}

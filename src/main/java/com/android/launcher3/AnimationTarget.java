package com.android.launcher3;

/**
 * An app window the system lets the home screen animate: the task it shows, whether it opens or
 * closes, and the alpha the animation gives it.
 */
public class AnimationTarget {

    /**
     * MODE_OPENING and MODE_CLOSING are the values that mode holds.
     */
    public static final int MODE_OPENING = 0;
    public static final int MODE_CLOSING = 1;

    public final int taskId;
    public final int mode;
    /**
     * Every window starts fully opaque.
     */
    public float alpha = 1f;

    public AnimationTarget(int taskId, int mode) {
        this.taskId = taskId;
        this.mode = mode;
    }

    /**
     * The windows of the tasks opening, then of those closing.
     */
    public static AnimationTarget[] of(int[] openingTaskIds, int[] closingTaskIds) {
        AnimationTarget[] targets = new AnimationTarget[openingTaskIds.length + closingTaskIds.length];
        for (int i = 0; i < targets.length; i++) {
            // For example, opening {5, 7} and closing {9} give 5 and 7 as opening, then 9 as
            // closing at index 2, which reads closingTaskIds[2 - 2].
            targets[i] = i < openingTaskIds.length
                    ? new AnimationTarget(openingTaskIds[i], MODE_OPENING)
                    : new AnimationTarget(closingTaskIds[i - openingTaskIds.length], MODE_CLOSING);
        }
        return targets;
    }
}

package com.android.launcher3;

/**
 * An app window a fade animates.
 */
public class Tile extends AnimationTarget {

    /**
     * Passes the task id and mode on unchanged.
     */
    public Tile(int taskId, int mode) {
        super(taskId, mode);
    }
}

package com.android.launcher3;

/**
 * State of a popup's list: dirty while its selection is not a real one.
 */
public class PopupSelectionState {
    /**
     * Starts false.
     */
    public boolean dirty;
}

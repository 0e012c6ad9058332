package com.android.launcher3;

/**
 * A drop-down list popup; {@link SpinnerSelectionListener} updates its list state.
 */
public class ListPopupController {
    /** State of the shown list, or null while no list is shown. */
    public PopupSelectionState selectionState;
}

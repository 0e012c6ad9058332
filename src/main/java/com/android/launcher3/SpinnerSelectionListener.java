/*
 * Selection listener that clears the owning popup controller's dirty flag when a real spinner
 * position is chosen.
 */
package com.android.launcher3;

import android.view.View;
import android.widget.AdapterView;

public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final ListPopupController owner;

    public SpinnerSelectionListener(ListPopupController owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // INVALID_POSITION means no row was picked, so the flag is left as it is.
        if (position != AdapterView.INVALID_POSITION) {
            PopupSelectionState selectionState = this.owner.selectionState;
            // The controller may have no selection state yet.
            if (selectionState != null) {
                selectionState.dirty = false;
            }
        }
    }

    /**
     * An empty selection leaves the flag unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}

package com.android.launcher3;

import android.view.View;
import android.widget.CheckBox;

/**
 * A tap on a row toggles the row's check box, while that box is enabled.
 */
public final class CheckBoxToggleListener implements View.OnClickListener {
    public final CheckBox checkBox;

    public CheckBoxToggleListener(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        // A disabled box keeps its state, so a tap on the row then changes nothing.
        if (checkBox.isEnabled()) {
            checkBox.toggle();
        }
    }
}

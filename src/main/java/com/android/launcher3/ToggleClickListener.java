/*
 * Click handler that enables the owner's dependent view per settings availability, toggles the
 * switch, notifies the owner, then refreshes it.
 */
package com.android.launcher3;

import android.view.View;

public class ToggleClickListener implements View.OnClickListener {
    public final OptionController owner;

    public ToggleClickListener(OptionController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dependentView.setEnabled(owner.settings.isAvailable());
        owner.switchView.toggle();
        owner.onSwitchToggled(owner.switchView);
        owner.refresh();
    }
}

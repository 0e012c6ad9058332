package com.android.launcher3;

import android.view.View;
import android.widget.CompoundButton;

/**
 * A settings row with a switch: the switch flips the option, and a dependent view is enabled
 * while the option's settings are available (see {@link ToggleClickListener}).
 */
public abstract class OptionController {
    public final View dependentView;
    public final Validatable settings;
    public final CompoundButton switchView;

    /**
     * All three are kept as given, for subclasses to use in onSwitchToggled and refresh.
     */
    public OptionController(View dependentView, Validatable settings, CompoundButton switchView) {
        this.dependentView = dependentView;
        this.settings = settings;
        this.switchView = switchView;
    }

    /** Called after the switch has been flipped. */
    public abstract void onSwitchToggled(View switchView);

    /** Redraws the row from the current state. */
    public abstract void refresh();
}

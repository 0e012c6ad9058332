/*
 * A click listener that enables one switch only while another is unchecked, so the two cannot be
 * turned on together.
 */
package projekt.launcher.fragments.layout.widgets;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

public final class SwitchSyncListener implements Preference.OnPreferenceClickListener {

    public final int index;
    public final Object first;
    public final Object second;

    public SwitchSyncListener(int index, final Object first, final Object second) {
        this.index = index;
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        // Cases 0 and 1 do the same thing: first is enabled only while second is unchecked.
        // Returning true marks the click as handled.
        switch (index) {
            case 0:
                ((SwitchPreference)first).setEnabled(!((SwitchPreference)second).isChecked());
                return true;
            case 1:
                ((SwitchPreference)first).setEnabled(!((SwitchPreference)second).isChecked());
                return true;
            default:
                throw null;
        }
    }
}

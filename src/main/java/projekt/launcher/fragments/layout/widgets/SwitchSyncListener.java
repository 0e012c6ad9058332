package projekt.launcher.fragments.layout.widgets;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

/**
 * Both indexes act the same way. first receives the negation of second's field.
 */
public final class SwitchSyncListener implements Preference.OnPreferenceClickListener {

    public final int index;
    public final Object first;
    public final Object second;

    public SwitchSyncListener(int n, final Object mFirst, final Object mSecond) {
        this.index = n;
        this.first = mFirst;
        this.second = mSecond;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        switch (index) {
            case 0:
                ((SwitchPreference)first).setEnabled(!((SwitchPreference)second).isChecked());
                return true;
            case 1:
                ((SwitchPreference)first).setEnabled(!((SwitchPreference)second).isChecked());
                return true;
            default:
                // Any index other than 0 or 1 throws a NullPointerException.
                throw null;
        }
    }
}

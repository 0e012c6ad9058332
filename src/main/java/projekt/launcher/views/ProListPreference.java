package projekt.launcher.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

/**
 * A list setting that is part of Plus. While it is locked its list does not open; the click
 * listener Utilities.tintPreference sets shows the get-Plus dialog instead.
 */
public class ProListPreference extends ListPreference {
    /** Whether the user may pick from the list; locked until Utilities.tintPreference says so. */
    public boolean proEnabled;

    /** Inflated from preference XML. */
    public ProListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * While proEnabled is false this does nothing, so the list dialog never opens and a tap
     * reaches only the preference's click listener.
     */
    @Override
    protected void onClick() {
        if (proEnabled) {
            super.onClick();
        }
    }
}

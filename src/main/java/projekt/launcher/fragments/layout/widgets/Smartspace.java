package projekt.launcher.fragments.layout.widgets;

import android.os.Bundle;

import com.android.launcher3.WidgetContainerFragment;

import projekt.launcher.R;

/**
 * The smartspace's settings, under a live preview of the smartspace.
 */
public final class Smartspace extends WidgetContainerFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Same resource SearchIndexHelper indexes under widgetFragment, so a search hit here opens
        // the widgets section.
        addPreferencesFromResource(R.xml.widget_smartspace_preferences);
    }
}

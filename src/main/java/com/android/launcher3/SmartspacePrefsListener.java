package com.android.launcher3;

import android.content.SharedPreferences;
import android.view.View;

import projekt.launcher.views.smartspace.SmartspaceView;

/**
 * Redraws the smartspace when one of its settings changes: shown or not, colour, font, events,
 * calendars, weather and its unit.
 */
public class SmartspacePrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final SmartspaceView smartspaceView;

    public SmartspacePrefsListener(SmartspaceView smartspaceView) {
        this.smartspaceView = smartspaceView;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // A null key is ignored; only smartspace, weather, calendar, temperature unit and font
        // keys redraw.
        if (key == null || !(key.startsWith("pref_smartspace") || key.startsWith("pref_weather")
                || key.startsWith("pref_calendar") || key.equals("pref_temperature_unit")
                || key.equals("smartspace_font_id"))) {
            return;
        }
        // Visibility follows the setting on every matching change, then the views are rebound and
        // refreshed.
        boolean enabled = smartspaceView.getSmartspaceEnabled();
        smartspaceView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        smartspaceView.bindViews();
        smartspaceView.updateSmartspace();
    }
}

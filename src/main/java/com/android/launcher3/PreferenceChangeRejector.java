/*
 * A shared preference-change listener that vetoes every change; returning false tells the
 * preference framework not to store the new value.
 */
package com.android.launcher3;

import androidx.preference.Preference;

public final class PreferenceChangeRejector implements Preference.OnPreferenceChangeListener {
  public static final PreferenceChangeRejector INSTANCE = new PreferenceChangeRejector();

  @Override
  public final boolean onPreferenceChange(Preference preference, Object newValue) {
    return false;
  }
}

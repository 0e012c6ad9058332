package com.android.launcher3;

import android.view.View;

import androidx.navigation.Navigation;

import projekt.launcher.fragments.SearchFragment;

/**
 * A tap on a settings search result opens the page that holds the setting.
 */
public final class SettingClickListener implements View.OnClickListener {
    public final SearchFragment.PreferenceAdapter adapter;
    public final Integer section;

    public SettingClickListener(SearchFragment.PreferenceAdapter adapter, Integer section) {
        this.adapter = adapter;
        this.section = section;
    }

    @Override
    public void onClick(View view) {
        // section is a navigation id; one the current graph lacks makes navigate throw, and a null
        // section throws on unboxing.
        Navigation.findNavController(view).navigate(section);
    }
}

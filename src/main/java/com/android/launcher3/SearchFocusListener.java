package com.android.launcher3;

import android.view.View;

import projekt.launcher.views.qsb.AllAppsQsbLayout;
import projekt.launcher.views.qsb.FallbackAppsSearchView;

/**
 * Hides the in-app search field over the drawer's search bar when it loses the focus with
 * nothing typed, and its keyboard whenever it loses the focus.
 */
public class SearchFocusListener implements View.OnFocusChangeListener {

    public final AllAppsQsbLayout qsbLayout;

    public SearchFocusListener(AllAppsQsbLayout qsbLayout) {
        this.qsbLayout = qsbLayout;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        FallbackAppsSearchView searchView = qsbLayout.fallbackSearchView;
        // Gaining focus changes nothing, and a layout without a fallback search view is skipped.
        if (!hasFocus && searchView != null) {
            searchView.hideKeyboard();
            // Typed text keeps the field visible, so the query is not lost when focus moves away.
            if (searchView.length() == 0) {
                searchView.setVisibility(View.GONE);
            }
        }
    }
}

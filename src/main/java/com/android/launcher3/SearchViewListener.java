package com.android.launcher3;

import androidx.appcompat.widget.SearchView;

import projekt.launcher.fragments.SearchFragment;

/**
 * Closing the settings search field ends the search.
 */
public final class SearchViewListener implements SearchView.OnCloseListener {
    public final SearchFragment fragment;

    public SearchViewListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onClose() {
        // Runs before the default close; returning false leaves that default in place.
        fragment.onSearchViewClosed();
        // The field still collapses as usual.
        return false;
    }
}

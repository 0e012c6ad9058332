package com.android.launcher3;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Runs the drawer's in-app search for a search field: the drawer's search controller restarts
 * the search at each edit and hands the results on; the keyboard's search action starts the first
 * result, or searches the web when there is none.
 */
public class SearchDelegate implements SearchBoxController.SearchBoxCallbacks,
        TextView.OnEditorActionListener {

    /**
     * The search field's side: shows results and starts them.
     */
    public interface Callback {
        /** The query was emptied: show every app again. */
        void resetSearchState();

        /** Starts the first result; false when there is none. */
        boolean launchFirstResult();

        void onSearchResult(String query, ArrayList<SearchResult> results);
    }

    public SearchBoxController controller;

    public Callback callback;

    public Launcher launcher;

    /** The search field. */
    public View view;

    /**
     * Binds the search field, an {@link ExtendedEditText}, to the drawer's search controller.
     */
    public void attach(SearchSource source, Callback callback, Launcher launcher, View view) {
        this.callback = callback;
        this.launcher = launcher;
        this.view = view;
        // Only the first adapter holder's search controller is used. The drawer's apps view must
        // already exist when attach is called.
        controller = launcher.appsView.adapterHolders[0].searchController;
        // The controller needs the field as an ExtendedEditText; any other view type throws here.
        controller.initialize(source, (ExtendedEditText) view, launcher, this);
        // Taken after the controller, which sets itself: the first result goes before the web.
        ((TextView) view).setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // launchFirstResult is only tried for the search action while the field is shown. In every
        // other case, and when there is no result, the controller handles the action as it would
        // on its own.
        if (actionId == EditorInfo.IME_ACTION_SEARCH && !isSearchSuppressed()
                && callback.launchFirstResult()) {
            return true;
        }
        return controller.onEditorAction(v, actionId, event);
    }

    /**
     * The search field is not on screen: its search action starts nothing.
     */
    @Override
    public boolean isSearchSuppressed() {
        // view must have been set by attach before any editor action arrives.
        return !view.isShown();
    }

    @Override
    public void showResults(String query, ArrayList<SearchResult> items) {
        callback.onSearchResult(query, items);
    }

    @Override
    public void clearResults() {
        callback.resetSearchState();
    }

    /**
     * The drawer is going away: the query is cleared and every app shows again.
     */
    public void onSearchHidden() {
        // Clears only while the controller is still bound to this field, so another field's query
        // is left alone. Does nothing before attach.
        if (controller != null && controller.searchEditText == view) {
            controller.clearQuery();
        }
    }
}

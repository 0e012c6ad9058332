/*
 * Binds an ExtendedEditText to a SearchTask. Each text edit stores the query and either restarts
 * or cancels the search, and results come back through SearchBoxCallbacks. The keyboard search
 * action instead launches a query intent through the Launcher. initialize must run before any
 * listener fires, because it sets the edit text, task, callbacks and Launcher that the handlers
 * read.
 */
package com.android.launcher3;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchBoxController implements TextWatcher,
        TextView.OnEditorActionListener, ExtendedEditText.OnClearListener,
        View.OnFocusChangeListener {

    public ExtendedEditText searchEditText;

    public SearchBoxCallbacks callbacks;
    public Launcher activityStarter;
    /**
     * Last text seen by afterTextChanged; null before any edit and after clearQuery.
     */
    public String query;
    public SearchTask searchTask;

    public interface SearchBoxCallbacks {
        boolean isSearchSuppressed();

        void showResults(String query, ArrayList<SearchResult> items);

        void clearResults();
    }

    public final void initialize(SearchTask searchTask, ExtendedEditText search, Launcher starter, SearchBoxCallbacks callbacks){
        this.callbacks = callbacks;
        this.activityStarter = starter;
        searchEditText = search;
        search.addTextChangedListener(this);
        searchEditText.setOnEditorActionListener(this);
        searchEditText.onClearListener = this;
        searchEditText.setOnFocusChangeListener(this);
        this.searchTask = searchTask;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Noop
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Noop
    }

    /**
     * Does nothing when query is null or empty; otherwise it cancels without interrupting and
     * restarts with the stored query.
     */
    public void refreshSearch() {
        if (TextUtils.isEmpty(query)) return;
        searchTask.cancel(false);
        searchTask.startSearch(query, callbacks);
    }

    @Override
    public boolean onClearRequested() {
        // Handles the request only when the trimmed text is empty; otherwise it returns false and
        // changes nothing.
        if (Utilities.trim(searchEditText.getEditableText().toString()).isEmpty()) {
            clearQuery();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        query = s.toString();
        // Emptying the field cancels with interruption and clears results; any other text cancels
        // without interruption and starts a fresh search.
        if (query.isEmpty()) {
            searchTask.cancel(true);
            callbacks.clearResults();
        } else {
            searchTask.cancel(false);
            searchTask.startSearch(query, callbacks);
        }
    }

    @Override
    public boolean onEditorAction(TextView tv, int action, KeyEvent key) {
        switch (action) {
            case EditorInfo.IME_ACTION_SEARCH:
                // Reads the view's text rather than the query field, which this local shadows.
                final String query = tv.getText().toString();
                if (query.isEmpty()) {
                    return false;
                }
                // Returns true without launching anything.
                if (callbacks.isSearchSuppressed()) {
                    return true;
                }
                Intent intent = SearchIntentFactory.createQueryIntent(activityStarter, query);
                return activityStarter.startActivitySafely(tv, intent, null);
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            searchEditText.hideKeyboard();
        }
    }

    public void clearQuery() {
        callbacks.clearResults();
        // Skipping setText on empty text avoids another afterTextChanged pass, which would cancel
        // the task and call clearResults again.
        if (!TextUtils.isEmpty(searchEditText.getText())) {
            searchEditText.setText("");
        }
        if (searchEditText.isFocused()) {
            // Focus moves to the next view downward, if one exists, before the keyboard hides.
            View nextFocus = searchEditText.focusSearch(View.FOCUS_DOWN);
            if (nextFocus != null) {
                nextFocus.requestFocus();
            }
        }
        searchEditText.hideKeyboard();
        // Set last, because setText above runs afterTextChanged, which leaves query as an empty
        // string.
        query = null;
    }
}

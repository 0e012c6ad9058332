package com.google.android.apps.nexuslauncher.allapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import projekt.launcher.R;

/**
 * What the app drawer shows above its grid, under the search bar: the drawer tabs, and while a
 * search is shown, the row of its best matches. Shown only while one of them is; the grid then
 * gives up the room it keeps for the bar, which the header takes.
 */
public class PredictionsFloatingHeader extends LinearLayout {

    /** Whether the row of best matches may show. */
    public boolean predictionsVisible;

    /** Whether the tabs show. */
    public boolean tabsVisible;

    public PredictionRowView rowView;

    public ViewGroup tabsView;

    private RecyclerView mRecyclerView;

    /** The room the grid keeps above its first row for the search bar. */
    private int mListPaddingTop;

    public PredictionsFloatingHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rowView = findViewById(R.id.prediction_row);
        tabsView = findViewById(R.id.all_apps_tabs);
    }

    /**
     * Takes over the room the grid keeps above its first row, as it is now, whenever the header
     * shows.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mListPaddingTop = recyclerView.getPaddingTop();
        // The header takes over the grid's top padding, so its content starts below the search
        // bar, where the grid's first row would have started.
        setPadding(getPaddingLeft(), mListPaddingTop, getPaddingRight(), getPaddingBottom());
        updateLayout();
    }

    /**
     * Shows the parts that are to show, and the header only when one of them is.
     */
    public void updateLayout() {
        tabsView.setVisibility(tabsVisible ? VISIBLE : GONE);
        // The tabs alone are enough to show the header. The row counts only when it is both
        // allowed and itself VISIBLE.
        boolean shown = tabsVisible || (predictionsVisible && rowView.getVisibility() == VISIBLE);
        setVisibility(shown ? VISIBLE : GONE);
        // This may run before a grid is set; then only the header's own visibility changes.
        if (mRecyclerView != null) {
            // The grid's top room goes to 0 while the header shows, because the header already
            // fills that space.
            mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), shown ? 0 : mListPaddingTop,
                    mRecyclerView.getPaddingRight(), mRecyclerView.getPaddingBottom());
        }
    }
}

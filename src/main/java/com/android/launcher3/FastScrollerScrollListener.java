package com.android.launcher3;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.views.RecyclerViewFastScroller;

public class FastScrollerScrollListener extends RecyclerView.OnScrollListener {

    public final RecyclerViewFastScroller scroller;

    public FastScrollerScrollListener(RecyclerViewFastScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        // Remember the last vertical scroll delta and pass it on
        // The delta is stored before notifying the controller, which may read it.
        scroller.lastScrollDelta = dy;
        scroller.scrollController.onScrollChanged(dy);
    }
}

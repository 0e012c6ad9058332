package com.android.launcher3;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

public class ToolbarCollapseListener implements View.OnClickListener {
    public final Toolbar toolbar;

    public ToolbarCollapseListener(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        // Collapses the item whose action view is expanded, if any.
        toolbar.collapseActionView();
    }
}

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
        Toolbar.s935H6BTLO4868mHOB1OQPw9Kcj presenter = toolbar.I1ScEOb33FW9c267E0X;
        ExpandableMenuItem item = presenter == null ? null : presenter.cibR8xOsE9PnO83rm;
        if (item != null) item.collapseActionView();
    }
}

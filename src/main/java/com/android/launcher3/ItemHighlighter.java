package com.android.launcher3;

import android.view.View;

import java.util.ArrayList;

public class ItemHighlighter implements Workspace.ItemViewFilter {
    public final ArrayList items;

    public ItemHighlighter(Workspace workspace, ArrayList items) {
        this.items = items;
    }

    @Override
    public boolean onItemView(ItemInfo item, View view) {
        // Only refreshable views are touched. A listed item must be a WidgetItemInfo, and its
        // installProgress is set before refresh so the redraw sees it.
        if (view instanceof RefreshableView) {
            if (items.contains(item)) {
                ((WidgetItemInfo) item).installProgress = 100;
                ((RefreshableView) view).refresh();
            }
        }
        return false;
    }
}

package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;

import com.android.launcher3.pageindicators.PageIndicatorDots;

import java.util.List;

/**
 * The home screen's pages of apps.
 */
public class Workspace extends PagedView {

    public PageIndicatorDots pageIndicator;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPageChanged() {
        if (pageIndicator != null) {
            pageIndicator.setMarkersCount(getChildCount());
            pageIndicator.setActiveMarker(currentPage);
        }
    }

    /**
     * Shows the items of the workspace pages and of the dock, replacing what was shown.
     */
    public void bindItems(List<ItemInfo> items, Hotseat hotseat, GridDeviceProfile profile) {
        removeAllViews();
        CellLayout dock = hotseat.getLayout();
        dock.removeAllViews();
        dock.setGridSize(profile.gridSpec.widthUnits, 1);
        for (ItemInfo item : items) {
            if (!(item instanceof ShortcutInfo)) {
                continue;
            }
            CellLayout layout;
            if (item.container == ItemInfo.CONTAINER_HOTSEAT) {
                layout = dock;
            } else if (item.container == ItemInfo.CONTAINER_DESKTOP) {
                while (getChildCount() <= item.screenId) {
                    CellLayout page = new CellLayout(getContext());
                    page.setGridSize(profile.gridSpec.columns, profile.gridSpec.rows);
                    addView(page);
                }
                layout = (CellLayout) getChildAt((int) item.screenId);
            } else {
                continue;
            }
            BubbleTextView icon = new BubbleTextView(getContext());
            icon.applyFromShortcutInfo((ShortcutInfo) item, profile);
            layout.addViewToCellLayout(icon, item.cellX, item.cellY);
        }
        if (getChildCount() == 0) {
            CellLayout page = new CellLayout(getContext());
            page.setGridSize(profile.gridSpec.columns, profile.gridSpec.rows);
            addView(page);
        }
        setCurrentPage(currentPage);
    }
}

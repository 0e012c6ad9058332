/*
 * Shared base for popup menus that list a MenuBuilder's items. Subclasses supply the anchor,
 * offsets, modality and showing. This class measures content width, checks for icons and forwards
 * list clicks to the menu. A click finds the MenuAdapter behind any header wrapper and asks its
 * menu to perform the clicked item's action, with flags chosen by isCompactLayout.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

public abstract class PopupMenuBase implements PopupState, MenuPresenter,
        AdapterView.OnItemClickListener {
    public Rect anchorBounds;

    /**
     * Items are scanned in order, and the scan stops at the first one that is visible and has an
     * icon; an empty menu, or one whose only icons are on hidden items, gives false.
     */
    public static boolean hasVisibleIcons(MenuBuilder menuBuilder) {
        int count = menuBuilder.size();
        boolean hasIcons = false;
        int i = 0;
        while (i < count) {
            MenuItem item = menuBuilder.getItem(i);
            if (item.isVisible() && item.getIcon() != null) {
                hasIcons = true;
                break;
            }
            i++;
        }
        return hasIcons;
    }

    /**
     * Always true here, so onItemClick passes flag 0; a subclass that returns false makes it pass
     * 4.
     */
    public boolean isCompactLayout() {
        return true;
    }

    public abstract void setAnchorView(View view);

    public abstract void setAnchorGravity(int gravity);

    public abstract void setOverlapAnchor(boolean overlapAnchor);

    public abstract void setModal(boolean modal);

    public abstract void setHorizontalOffset(int offset);

    public abstract void setVerticalOffset(int offset);

    public abstract void showMenu(MenuBuilder menuBuilder);

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener);

    /**
     * Returns the widest item's width, measured without constraints and capped at maxWidth; an
     * empty adapter gives 0. For widths 120, 300 and 180 with maxWidth 250, the second item
     * reaches the cap, so 250 is returned and the third is never measured.
     */
    public static int measureContentWidth(ListAdapter listAdapter, ViewGroup parent, Context context, int maxWidth) {
        int widestWidth = 0;
        View itemView = null;
        int itemType = 0;
        // UNSPECIFIED specs let each item report its natural size.
        int widthMeasuredSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasuredSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The adapter must be a MenuAdapter, or these casts throw ClassCastException.
        int count = ((MenuAdapter) listAdapter).getCount();
        int i = 0;
        FrameLayout itemParent = null;
        while (i < count) {
            int positionType = ((MenuAdapter) listAdapter).getItemViewType(i);
            // A view is reused only for items of the same view type; a type change drops it, so
            // getView gets no view to recycle.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }
            // A single FrameLayout, created on the first item, is the parent for every getView
            // call.
            if (itemParent == null) {
                itemParent = new FrameLayout(context);
            }
            itemView = ((MenuAdapter) listAdapter).getView(i, itemView, itemParent);
            itemView.measure(widthMeasuredSpec, heightMeasuredSpec);
            int itemWidth = itemView.getMeasuredWidth();
            // Returning as soon as one item reaches the cap skips measuring the rest.
            if (itemWidth >= maxWidth) {
                return maxWidth;
            }
            if (itemWidth > widestWidth) {
                widestWidth = itemWidth;
            }
            i++;
        }
        return widestWidth;
    }

    /**
     * Selection and highlight are not handled here; both callbacks report false.
     */
    @Override
    public boolean onMenuItemSelected(MenuBuilder menu,
            ExpandableMenuItem item) {
        return false;
    }

    @Override
    public boolean onMenuItemHighlighted(MenuBuilder menuBuilder, ExpandableMenuItem menuItem) {
        return false;
    }

    @Override
    public void onMenuInitialized(Context context, MenuBuilder menu) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ListAdapter listAdapter = (ListAdapter) adapterView.getAdapter();
        MenuAdapter menuAdapter;
        // A list with header or footer rows wraps the adapter, so the MenuAdapter is taken from
        // the wrapper; the item itself is still read from the outer adapter at the clicked
        // position, which counts header rows.
        if (listAdapter instanceof HeaderViewListAdapter) {
            menuAdapter = (MenuAdapter) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
        } else {
            menuAdapter = (MenuAdapter) listAdapter;
        }
        menuAdapter.menu.performItemAction((MenuItem) listAdapter.getItem(position), this,
                isCompactLayout() ? 0 : 4);
    }
}

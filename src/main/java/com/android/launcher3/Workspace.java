package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.android.launcher3.folder.FolderIcon;
import com.android.launcher3.pageindicators.PageIndicatorDots;

import java.util.List;

/**
 * The home screen's pages of apps.
 */
public class Workspace extends PagedView {

    public PageIndicatorDots pageIndicator;

    /**
     * Picks out one item of the workspace, by its info and the view that shows it.
     */
    public interface ItemMatcher {
        boolean matches(ItemInfo item, View view);
    }

    /**
     * Visited with each item of the workspace and its view; true stops the walk.
     */
    public interface ItemViewFilter {
        boolean onItemView(ItemInfo item, View view);
    }

    /**
     * Where the last touch on the empty pages went down, in this view; the home options popup
     * opens there.
     */
    public final android.graphics.PointF touchDownPoint = new android.graphics.PointF();

    public boolean hasTouchDownPoint;

    /** A touch held still on the empty pages for the long-press time is a long press. */
    private final Runnable mLongPress = this::performLongClick;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A long press on the empty home screen opens the options popup.
        setOnLongClickListener(OptionsPopupLongClickListener.INSTANCE);
    }

    /**
     * Besides turning pages, watches for a long press on the empty pages: a touch that stays
     * within the touch slop for the long-press time.
     */
    @Override
    public boolean onTouchEvent(android.view.MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case android.view.MotionEvent.ACTION_DOWN:
                touchDownPoint.set(ev.getX(), ev.getY());
                hasTouchDownPoint = true;
                // Any earlier pending press is dropped, so at most one long press is queued.
                removeCallbacks(mLongPress);
                postDelayed(mLongPress, android.view.ViewConfiguration.getLongPressTimeout());
                break;
            case android.view.MotionEvent.ACTION_MOVE:
                // Example: with a slop of 24 px, a move of 18 px right and 18 px down (about 25.5
                // px) cancels the press.
                if (Math.hypot(ev.getX() - touchDownPoint.x, ev.getY() - touchDownPoint.y)
                        > android.view.ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    removeCallbacks(mLongPress);
                }
                break;
            // A second finger, a lift or a cancel all end the hold without a long press.
            case android.view.MotionEvent.ACTION_POINTER_DOWN:
            case android.view.MotionEvent.ACTION_UP:
            case android.view.MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPress);
                break;
            default:
                break;
        }
        // Every event still goes to the pager, so pages turn alongside the long-press watch.
        return super.onTouchEvent(ev);
    }

    /**
     * Shows the icons of the pages' and the dock's apps again, as their infos hold them now.
     */
    public void reloadIcons() {
        Launcher launcher = Launcher.getLauncher(getContext());
        reloadIcons(this, launcher.getDeviceProfile());
        reloadIcons(launcher.hotseat, launcher.getDeviceProfile());
    }

    private static void reloadIcons(android.view.ViewGroup group, GridDeviceProfile profile) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Only shortcut icons are applied again. Other view groups are searched into, so icons
            // in nested layouts are reached too.
            if (child instanceof BubbleTextView && child.getTag() instanceof ShortcutInfo) {
                ((BubbleTextView) child).applyFromShortcutInfo((ShortcutInfo) child.getTag(), profile);
            } else if (child instanceof android.view.ViewGroup) {
                reloadIcons((android.view.ViewGroup) child, profile);
            }
        }
    }

    /**
     * The first view of the workspace pages whose item {@code matcher} matches, or null.
     */
    public View getFirstMatch(ItemMatcher matcher) {
        return firstMatch(this, matcher);
    }

    private static View firstMatch(android.view.ViewGroup group, ItemMatcher matcher) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A view tagged with an item is tested, but never searched inside.
            if (child.getTag() instanceof ItemInfo && matcher.matches((ItemInfo) child.getTag(), child)) {
                return child;
            }
            // Only untagged groups, such as pages and cell layouts, are walked into.
            if (child instanceof android.view.ViewGroup && !(child.getTag() instanceof ItemInfo)) {
                View match = firstMatch((android.view.ViewGroup) child, matcher);
                if (match != null) {
                    return match;
                }
            }
        }
        return null;
    }

    @Override
    protected void onPageChanged() {
        // Null until an indicator is set. Page changes before that are not shown.
        if (pageIndicator != null) {
            pageIndicator.setMarkersCount(getChildCount());
            pageIndicator.setActiveMarker(currentPage);
        }
    }

    /**
     * Shows the items of the workspace pages and of the dock, replacing what was shown.
     */
    public void bindItems(List<ItemInfo> items, Hotseat hotseat, GridDeviceProfile profile) {
        // The pages and the dock are cleared first, so binding twice never shows an item twice.
        removeAllViews();
        CellLayout dock = hotseat.getLayout();
        dock.removeAllViews();
        // The dock is a single row, as wide as the grid's width units.
        dock.setGridSize(profile.gridSpec.widthUnits, 1);
        for (ItemInfo item : items) {
            // Only shortcuts and folders are placed here. Every other item type is skipped.
            if (!(item instanceof ShortcutInfo) && !(item instanceof FolderInfo)) {
                continue;
            }
            CellLayout layout;
            if (item.container == ItemInfo.CONTAINER_HOTSEAT) {
                layout = dock;
            } else if (item.container == ItemInfo.CONTAINER_DESKTOP) {
                // Pages are added up to the item's screen id, so ids count pages from 0. An id of
                // 3 on an empty workspace creates four pages, and some of them may stay empty.
                while (getChildCount() <= item.screenId) {
                    CellLayout page = new CellLayout(getContext());
                    page.setGridSize(profile.gridSpec.columns, profile.gridSpec.rows);
                    addView(page);
                }
                // The screen id is narrowed to an int to serve as the page index.
                layout = (CellLayout) getChildAt((int) item.screenId);
            } else {
                // Items of any other container are not placed here.
                continue;
            }
            if (item instanceof FolderInfo) {
                layout.addViewToCellLayout(FolderIcon.fromInfo(getContext(), (FolderInfo) item,
                        profile), item.cellX, item.cellY);
                continue;
            }
            BubbleTextView icon = new BubbleTextView(getContext());
            icon.applyFromShortcutInfo((ShortcutInfo) item, profile);
            layout.addViewToCellLayout(icon, item.cellX, item.cellY);
        }
        // At least one page always exists, even with no items.
        if (getChildCount() == 0) {
            CellLayout page = new CellLayout(getContext());
            page.setGridSize(profile.gridSpec.columns, profile.gridSpec.rows);
            addView(page);
        }
        // The previous page index is applied again to the rebuilt pages.
        setCurrentPage(currentPage);
    }
}

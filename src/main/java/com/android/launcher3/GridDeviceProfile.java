/*
 * Works out pixel sizes for a launcher home screen from a grid spec, the display size and user
 * preferences: icons, cells, the hotseat (dock), app drawer pages, folder cells and the padding
 * around the workspace. The constructor reads dimensions, sets the hotseat's starting size and
 * runs updateLayoutScale, which sizes everything at full scale and then shrinks each part that
 * would not fit the space left after padding. paddingRect is shared mutable state: updatePadding
 * rewrites it from the current hotseatSize and rotation, and getPaddingSum, getWorkspaceCellSize
 * and updateDrawerHeight all recompute it before reading it. Later changes to rotation, insets or
 * context go through updateRotation, setInsets, withContext and copyForFolder.
 */
package com.android.launcher3;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import projekt.launcher.App;
import projekt.launcher.R;

/**
 * One instance holds the sizes for one orientation and available area; most fields are public and
 * mutable, so later update calls overwrite them in place.
 */
public class GridDeviceProfile {

    public final int widthPx;
    public final int heightPx;
    /**
     * Despite the names, minorSize is the constructor's width argument and majorSize its height,
     * in that order; nothing here checks which one is smaller.
     */
    public final int majorSize;
    public final int minorSize;
    public final Rect defaultWidgetPadding;
    public final int edgeMargin;
    public final int workspaceSideMargin;
    public final Rect insets = new Rect();
    /**
     * Icon size at full scale; iconSizeBase holds the same size after the fit ratio.
     */
    public int iconSizePx;
    public int dropTargetSize;
    public final GridSpec gridSpec;
    public int iconTextSizePx;
    public int cellPaddingX;
    public final int cellLayoutPadding;
    public final int cellLayoutBottomPadding;
    public int cellWidthPx;
    /**
     * Cell height built from the unscaled icon and label size, so it does not shrink when
     * updateLayoutScale scales icons down.
     */
    public int cellHeightTotal;
    public int iconTextPadding;
    public final int dragHandleSize;
    public final int dragHandleOverlap;
    public int cellLayoutHeight;
    /**
     * Drawer icon size, set by updateDrawerHeight with the drawer's own ratio.
     */
    public int iconSizeScaled;
    public int iconHeightPx;
    public final int pageSpacing;
    public final int hotseatSidePadding;
    public int hotseatBottomPadding;
    public final int minSpringLoadedSpace;
    public final int hotseatExtraMargin;
    public int iconHeightBase;
    public final int workspaceTopPadding;
    public int iconPaddingPx;
    public int hotseatTextSizePx;
    public int drawablePaddingPx;
    /**
     * Workspace scale used while dragging; updateHotseatSizes sets it from a config percentage.
     */
    public float springLoadShrinkFactor;
    public final boolean isSplitLayout;
    public int iconSizeBase;
    public float textSizeScaled;
    public int iconBoundsSize;
    public int iconTopInset;
    /**
     * Thickness of the dock: its height in portrait, its width when it is a vertical bar.
     * updatePadding reserves this much space.
     */
    public int hotseatSize;
    /** The horizontal hotseat's size before updateHotseatSizes adds the dock's extras. */
    public int hotseatBaseSize;
    public int pageHeight;
    public int iconDrawablePadding;
    // Folder cell
    public int folderIconSize;
    public int folderChildTextSize;
    public int folderWidth;
    public int folderCellHeight;
    public int folderCellGap;
    /**
     * Stays (1, 1) unless copyForFolder sets it to the ratio of the copy's cell size to the
     * source's.
     */
    public final PointF scale = new PointF(1.0f, 1.0f);

    public final Rect paddingRect = new Rect();
    public final boolean isTablet;
    public final boolean isLargeTablet;
    public final boolean isPhone;

    public final Rect tempRect = new Rect();
    public final boolean isLandscape;
    public final boolean showQsbInHotseat;
    public final boolean isHotseatTransposed;
    /**
     * When false, the drawer uses one row fewer than its preference or grid value.
     */
    public final boolean hasExtraDrawerRow;
    public final int hotseatTopPadding;
    /**
     * Follows the pages-dock preference; when false the workspace reserves no bottom padding for
     * the hotseat.
     */
    public final boolean hasQsb;

    public BadgeRenderer badgeRenderer;
    /**
     * Set only by updateRotation; it matters only in vertical bar layout.
     */
    public boolean rotatedSeascape;
    /**
     * Dock height preference read as a percentage: 100 keeps sizes, 80 scales the hotseat bar and
     * its icon margin to 80%.
     */
    public final int hotseatShrinkPercent;
    public final int qsbHotseatBottomMargin;

    public GridDeviceProfile(Context context, GridSpec grid, Point realSize, Point smallSize, int width, int height, boolean isLandscape,
                             boolean isSplitLayout) {
        this.gridSpec = grid;
        this.isLandscape = isLandscape;
        this.isSplitLayout = isSplitLayout;
        this.minorSize = width;
        this.majorSize = height;
        // In landscape the width comes from smallSize and the height from realSize; in portrait it
        // is the other way round.
        if (this.isLandscape) {
            this.widthPx = smallSize.x;
            this.heightPx = realSize.y;
        } else {
            this.widthPx = realSize.x;
            this.heightPx = smallSize.y;
        }
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();

        this.isTablet = res.getBoolean(R.bool.is_tablet);
        this.isLargeTablet = res.getBoolean(R.bool.is_large_tablet);
        this.isPhone = !isTablet && !isLargeTablet;

        // A screen counts as tall when its long side is at least twice its short side, e.g.
        // 1080x2400 gives 2.22.
        boolean isTallDevice = Float.compare((float) Math.max(width, height) / Math.min(width, height), 2f) >= 0;
        var prefs = App.getPrefs();
        hasQsb = prefs.isPagesDockEnabled();
        showQsbInHotseat = hasQsb && prefs.isTwoRowDockEnabled();

        hasExtraDrawerRow = prefs.showPredictions();
        isHotseatTransposed = res.getBoolean(R.bool.hotseat_transpose_layout_with_orientation);
        // Dimensions are read in landscape form only when the hotseat is a vertical bar. Any other
        // layout reads them in portrait form, even on a landscape screen.
        int orientation = isVerticalBarLayout() ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;

        var configuration = new Configuration(context.getResources().getConfiguration());
        configuration.orientation = orientation;
        Context targetContext = context.createConfigurationContext(configuration);
        Resources targetRes = targetContext.getResources();
        ComponentName cn = new ComponentName(targetContext.getPackageName(), GridDeviceProfile.class.getName());
        defaultWidgetPadding = AppWidgetHostView.getDefaultPaddingForWidget(targetContext, cn, null);
        edgeMargin = targetRes.getDimensionPixelSize(R.dimen.dynamic_grid_edge_margin);
        workspaceSideMargin = isVerticalBarLayout() ? 0 : edgeMargin;
        cellLayoutPadding = targetRes.getDimensionPixelSize(R.dimen.dynamic_grid_cell_layout_padding);
        cellLayoutBottomPadding = targetRes.getDimensionPixelSize(R.dimen.dynamic_grid_cell_layout_bottom_padding);
        dragHandleSize = targetRes.getDimensionPixelSize(R.dimen.vertical_drag_handle_size);
        dragHandleOverlap = targetRes.getDimensionPixelSize(R.dimen.vertical_drag_handle_overlap_workspace);
        pageSpacing = targetRes.getDimensionPixelSize(R.dimen.dynamic_grid_workspace_page_spacing);
        workspaceTopPadding = targetRes.getDimensionPixelSize(R.dimen.dynamic_grid_workspace_top_padding);
        iconDrawablePadding = targetRes.getDimensionPixelSize(R.dimen.dynamic_grid_icon_drawable_padding);
        dropTargetSize = targetRes.getDimensionPixelSize(R.dimen.dynamic_grid_drop_target_size);
        minSpringLoadedSpace = targetRes.getDimensionPixelSize(R.dimen.dynamic_grid_min_spring_loaded_space);
        cellPaddingX = targetRes.getDimensionPixelSize(R.dimen.dynamic_grid_cell_padding_x);
        hotseatTopPadding = targetRes.getDimensionPixelSize(R.dimen.dynamic_grid_hotseat_top_padding);
        hotseatShrinkPercent = prefs.getDockHeight();
        if (prefs.showSmartspaceInDock() || prefs.shouldShowDockSearchBar()) {
            // Non-tall screens get extra bottom padding, but only when the dock shows smartspace
            // or a search bar. Otherwise the padding is zero.
            int nonTallPadding = isTallDevice ? 0 : targetRes.getDimensionPixelSize(R.dimen.dynamic_grid_hotseat_bottom_non_tall_padding);
            hotseatBottomPadding = targetRes.getDimensionPixelSize(R.dimen.dynamic_grid_hotseat_bottom_padding) + nonTallPadding;
        } else {
            hotseatBottomPadding = 0;
        }
        hotseatSidePadding = targetRes.getDimensionPixelSize(R.dimen.dynamic_grid_hotseat_side_padding);
        hotseatExtraMargin = isSplitLayout && isVerticalBarLayout() ? edgeMargin : 0;
        int hotseatBarSize = isVerticalBarLayout()
                ? Utilities.dpToPx(grid.width, dm) + hotseatExtraMargin + hotseatSidePadding
                : targetRes.getDimensionPixelSize(R.dimen.dynamic_grid_hotseat_size) + hotseatTopPadding + hotseatBottomPadding;
        // E.g. a 200 px bar at a dock height of 80% gives 160 px; the cast truncates.
        hotseatSize = (int) (hotseatBarSize * (hotseatShrinkPercent / 100.0));
        qsbHotseatBottomMargin = targetRes.getDimensionPixelSize(R.dimen.qsb_hotseat_bottom_margin_hw);
        // The extra bottom margin added here is taken off again by setInsets once a nonzero bottom
        // inset arrives.
        if (!isVerticalBarLayout()) {
            hotseatSize += qsbHotseatBottomMargin;
            hotseatBottomPadding += qsbHotseatBottomMargin;
        }
        // Snapshot of the horizontal hotseat size; updateHotseatSizes restarts from it on every
        // call, so repeated passes do not stack the extras.
        hotseatBaseSize = hotseatSize;
        // First pass sets iconSizeBase and iconTextPadding, which the icon margin below depends
        // on.
        updateLayoutScale(dm, targetRes);
        if (!isVerticalBarLayout()) {
            // Empty height of a workspace cell once the icon, both text paddings and the drag
            // handle are removed, scaled by the dock percentage. E.g. 300 − 150 − 20 − 40 = 90 px
            // at 100%.
            int hotseatIconMargin = (int) ((hotseatShrinkPercent / 100.0) * (getWorkspaceCellSize().y - iconSizeBase - iconTextPadding * 2 - dragHandleSize));
            hotseatBaseSize += hotseatIconMargin;
            if (!showQsbInHotseat) {
                hotseatBottomPadding += hotseatIconMargin;
            }
            // A second pass is needed so hotseatSize, padding and the fitted sizes reflect the
            // enlarged hotseatBaseSize.
            updateLayoutScale(dm, targetRes);
        }
        updatePadding();
        // Badges are sized from the icon size left by the last layout pass.
        badgeRenderer = new BadgeRenderer(iconSizeBase);
    }

    public final void updateDrawerHeight(float ratio, DisplayMetrics dm) {
        var prefs = App.getPrefs();
        // The drawer row count comes from the preference, with the grid's row count as its
        // default.
        int drawerRows = prefs.prefs.getInt("pref_drawer_rows", this.gridSpec.rows);
        drawerRows -= !hasExtraDrawerRow ? 1 : 0;
        float size = isVerticalBarLayout() ? this.gridSpec.height : this.gridSpec.width;
        textSizeScaled = (int) (Utilities.dpToPx(this.gridSpec.labelTextSize, dm) * ratio);
        iconSizeScaled = (int) (Utilities.dpToPx(size, dm) * ratio);
        drawablePaddingPx = (int) (iconDrawablePadding * ratio);
        int heightMeasure = heightPx;
        updatePadding();
        // In portrait the bottom padding is the hotseat plus drag handle minus overlap, taken even
        // when hasQsb leaves paddingRect.bottom at zero.
        int translateY = isVerticalBarLayout() ? paddingRect.bottom : hotseatSize + dragHandleSize - dragHandleOverlap;
        var paddingSum = new Point(paddingRect.left + paddingRect.right, paddingRect.top + translateY);
        // Height per drawer page. E.g. (2000 − 100 top − 300 hotseat − 50 bottom) / 5 rows = 310
        // px, truncated.
        pageHeight = (heightMeasure - paddingSum.y - cellLayoutBottomPadding) / drawerRows;
    }

    public GridDeviceProfile withContext(Context context) {
        Point size = new Point(widthPx, heightPx);
        // The same point is passed as both real and small size, so either orientation branch in
        // the constructor keeps this width and height. Resources and preferences are read again
        // from the new context.
        return new GridDeviceProfile(context, gridSpec, size, size, minorSize, majorSize, isLandscape, isSplitLayout);
    }

    public final void updateLayoutScale(DisplayMetrics dm, Resources res) {
        // Every part is first sized at ratio 1; the comparisons below use those full-scale values,
        // captured before any shrinking.
        float unscaled = 1.0f;
        updateIconSizes(unscaled, dm);
        updateHotseatSizes(unscaled, res, dm);
        updateDrawerHeight(unscaled, dm);

        var prefs = App.getPrefs();
        int nrows = prefs.prefs.getInt("pref_drawer_rows", gridSpec.rows);
        nrows -= !hasExtraDrawerRow ? 1 : 0;
        int ncolumns = prefs.prefs.getInt("pref_drawer_columns", gridSpec.columns);
        int availableHeight = heightPx - getPaddingSum().y;
        int availableWidth = widthPx - getPaddingSum().x;
        float gridHeight = gridSpec.heightFactor * cellLayoutHeight;
        float gridWidth = gridSpec.widthFactor * cellWidthPx;
        // Both drawer totals are read before updateIconSizes runs below, so they use the
        // full-scale cell sizes.
        float drawerHeight = cellLayoutHeight * nrows;
        float drawerWidth = ncolumns * cellWidthPx;
        float hotseatIconHeight = iconHeightBase;
        float hotseatWidth = cellWidthPx * gridSpec.widthUnits;
        float hotseatShrink = hotseatShrinkPercent / 100.0f;
        float maxHeight = availableHeight;
        float iconScale;
        // The height decides the icon ratio first. A width ratio replaces it only if it is
        // positive and smaller; e.g. 1600/2000 = 0.8 stands against a width ratio of 0.9.
        if (gridHeight > maxHeight) {
            iconScale = maxHeight / gridHeight;
            updateIconSizes(iconScale, dm);
        } else {
            iconScale = 1.0f;
        }
        float maxWidth = availableWidth;
        if (gridWidth > maxWidth) {
            float iconWidthScale = maxWidth / gridWidth;
            if (iconWidthScale > 0.0f && iconWidthScale < iconScale) {
                updateIconSizes(iconWidthScale, dm);
            }
        }
        float hotseatScale;
        if (hotseatIconHeight > maxHeight) {
            hotseatScale = maxHeight / hotseatIconHeight;
            updateHotseatSizes(hotseatScale, res, dm);
        } else {
            hotseatScale = 1.0f;
        }
        // This ratio equals the dock height fraction, so a dock below 100% scales hotseat icons by
        // that fraction. It does not apply when the height check already forced a smaller ratio.
        float hotseatHeightMin = hotseatShrink * hotseatIconHeight;
        if (hotseatIconHeight > hotseatHeightMin) {
            float shrinkScale = hotseatHeightMin / hotseatIconHeight;
            if (shrinkScale < hotseatScale) {
                updateHotseatSizes(shrinkScale, res, dm);
                hotseatScale = shrinkScale;
            }
        }
        if (hotseatWidth > maxWidth) {
            float hotseatWidthScale = maxWidth / hotseatWidth;
            if (hotseatWidthScale > 0.0f && hotseatWidthScale < hotseatScale) {
                updateHotseatSizes(hotseatWidthScale, res, dm);
            }
        }
        // The drawer is fitted like the icons: height first, then a smaller positive width ratio
        // if one exists.
        float itemIconScale;
        if (drawerHeight > maxHeight) {
            itemIconScale = maxHeight / drawerHeight;
            updateDrawerHeight(itemIconScale, dm);
        } else {
            itemIconScale = 1.0f;
        }
        if (drawerWidth > maxWidth) {
            float drawerWidthScale = maxWidth / drawerWidth;
            if (drawerWidthScale > 0.0f && drawerWidthScale < itemIconScale) {
                updateDrawerHeight(drawerWidthScale, dm);
            }
        }
        int labelPaddingTop = res.getDimensionPixelSize(R.dimen.folder_label_padding_top);
        int padding = res.getDimensionPixelSize(R.dimen.folder_label_padding_bottom) + labelPaddingTop;
        // Folder label height is the text height plus the top and bottom label padding.
        int labelHeight = Utilities.getTextHeight(res.getDimension(R.dimen.folder_label_text_size)) + padding;
        updateFolderChildSizes(1.0f, dm, res);
        int margin = edgeMargin;
        Point paddingSum = getPaddingSum();
        float folderHeight = folderCellHeight * gridSpec.folderRows + labelHeight;
        float folderHeightScale = (heightPx - paddingSum.y - margin) / folderHeight;
        float folderWidthTotal = folderWidth * gridSpec.folderColumns;
        // The folder grid fits both ways after padding and the edge margin. E.g. 1020/1000 = 1.02
        // and 1580/1280 = 1.23 give 1.02. Children shrink only when this is below 1.
        float scale = Math.min((widthPx - paddingSum.x - margin) / folderWidthTotal, folderHeightScale);
        if (scale < 1.0f) {
            updateFolderChildSizes(scale, dm, res);
        }
    }

    public boolean updateRotation(WindowManager windowManager) {
        if (isVerticalBarLayout()) {
            // Rotation 270 counts as seascape; true is returned only when that state flips.
            // paddingRect is not redone here and picks up the swap on the next updatePadding.
            var isSeascape = windowManager.getDefaultDisplay().getRotation() == Surface.ROTATION_270;
            if (rotatedSeascape != isSeascape) {
                rotatedSeascape = isSeascape;
                return true;
            }
        }

        return false;
    }

    public boolean isSeascapeRotated() {
        return isVerticalBarLayout() && rotatedSeascape;
    }

    public void setInsets(Rect insets) {
        if (!isVerticalBarLayout()) {
            // The margin moves only when the bottom inset changes between zero and nonzero. A
            // change from one nonzero value to another leaves the hotseat alone, so the margin is
            // never removed twice.
            if (this.insets.bottom == 0 && insets.bottom != 0) {
                hotseatSize -= qsbHotseatBottomMargin;
                hotseatBottomPadding -= qsbHotseatBottomMargin;
            } else if (this.insets.bottom != 0 && insets.bottom == 0) {
                hotseatSize += qsbHotseatBottomMargin;
                hotseatBottomPadding += qsbHotseatBottomMargin;
            }
        }
        // The insets are stored and padding is recomputed, but insets do not enter paddingRect.
        this.insets.set(insets);
        updatePadding();
    }

    public boolean isVerticalBarLayout() {
        // The hotseat becomes a vertical side bar only in landscape, and only when the resource
        // allows transposing.
        return isLandscape && isHotseatTransposed;
    }

    public final void updateFolderSizes() {
        var deviceProfile = this;
        // Labels are dropped: text size and padding go to zero and the cell height becomes the
        // icon alone. pageHeight is overwritten with one compact row, whose drawable padding is
        // doubled in vertical bar layout.
        deviceProfile.iconTextSizePx = 0;
        deviceProfile.iconTextPadding = 0;
        deviceProfile.cellLayoutHeight = deviceProfile.iconSizeBase;
        int drawerPadding = deviceProfile.drawablePaddingPx * (deviceProfile.isVerticalBarLayout() ? 2 : 1);
        int iconWithPadding = deviceProfile.iconSizeScaled + deviceProfile.drawablePaddingPx;
        deviceProfile.pageHeight = drawerPadding * 2 + (Utilities.getTextHeight(deviceProfile.textSizeScaled) + iconWithPadding);
    }

    public Point getPaddingSum() {
        var deviceProfile = this;

        // Padding is recomputed first, so the sum reflects the current hotseatSize and rotation.
        deviceProfile.updatePadding();

        return new Point(deviceProfile.paddingRect.left + deviceProfile.paddingRect.right,
                deviceProfile.paddingRect.top + deviceProfile.paddingRect.bottom);
    }

    public GridDeviceProfile copyForFolder(Context context, Point freeFolderAreaSize) {
        // The free area is clamped to this profile's size, and the caller's point is changed in
        // place.
        freeFolderAreaSize.set(Math.min(widthPx, freeFolderAreaSize.x), Math.min(heightPx, freeFolderAreaSize.y));
        // The copy is built as a split layout, which skips the text padding clamp in
        // updateIconSizes.
        var deviceProfile = new GridDeviceProfile(context, gridSpec, freeFolderAreaSize, freeFolderAreaSize, freeFolderAreaSize.x, freeFolderAreaSize.y, isLandscape, true);
        float height = deviceProfile.getWorkspaceCellSize().y - deviceProfile.iconSizeBase - iconTextPadding - deviceProfile.iconTextSizePx;
        // When a cell's leftover height cannot hold the text padding twice, the copy drops its
        // labels through updateFolderSizes.
        if (height < (deviceProfile.iconTextPadding * 2)) {
            deviceProfile.updateFolderSizes();
        }
        // E.g. copy cells of 200x250 against this profile's 270x300 give a scale of (0.74, 0.83).
        deviceProfile.scale.set((float) deviceProfile.getWorkspaceCellSize().x / getWorkspaceCellSize().x, (float) deviceProfile.getWorkspaceCellSize().y / getWorkspaceCellSize().y);
        deviceProfile.updatePadding();
        return deviceProfile;
    }

    public final void updateIconSizes(float ratio, DisplayMetrics dm) {
        float size = isVerticalBarLayout() ? this.gridSpec.height : this.gridSpec.width;
        iconSizePx = (Utilities.dpToPx(size, dm));
        iconSizeBase = (int) (Utilities.dpToPx(size, dm) * ratio);
        iconTextSizePx = (int) (Utilities.dpToPx(this.gridSpec.labelTextSize, dm) * ratio);
        iconTextPadding = (int) (iconDrawablePadding * ratio);

        // If the padding exceeds half the spare height of a workspace cell, it is cut to that
        // half. E.g. cell 200, layout 190 with padding 20: offset 5, so height 175 and padding 5.
        cellLayoutHeight = Utilities.getTextHeight(iconTextSizePx) + iconSizeBase + iconTextPadding;
        int approxHeight = getWorkspaceCellSize().y;
        int offSet = (approxHeight - cellLayoutHeight) / 2;
        if (iconTextPadding > offSet && !isVerticalBarLayout() && !isSplitLayout) {
            cellLayoutHeight -= iconTextPadding - offSet;
            iconTextPadding = offSet;
        }
        // The cell width uses the scaled icon and the padding after any clamp.
        cellWidthPx = iconSizeBase + iconTextPadding;
        int iconSize = Utilities.dpToPx(size, dm);
        int cellHeight = Utilities.getTextHeight(
                Utilities.dpToPx(this.gridSpec.labelTextSize, dm)) + iconSize + iconTextPadding;
        cellHeightTotal = cellHeight;
        if (isVerticalBarLayout()) {
            // Vertical bar layout drops workspace labels, after cellWidthPx was computed with the
            // padding.
            updateFolderSizes();
        }
        // Diameter of a circle whose area is the given share of the icon square
        iconBoundsSize = (int) Math.round(Math.sqrt(iconSizeBase * iconSizeBase
                * 0.6597222f * 4.0f / 3.141592653589793d));
        iconTopInset = (iconSizeBase - iconBoundsSize) / 2;
    }

    public final void updateHotseatSizes(float ratio, Resources res, DisplayMetrics dm) {
        float size = isVerticalBarLayout() ? this.gridSpec.height : this.gridSpec.width;
        hotseatTextSizePx = ((int) (Utilities.dpToPx(this.gridSpec.labelTextSize, dm) * ratio));
        iconHeightPx = ((int) (Utilities.dpToPx(size, dm) * ratio));
        iconPaddingPx = ((int) (iconDrawablePadding * ratio));

        if (isVerticalBarLayout()) {
            // A vertical bar is as wide as the possibly scaled workspace icon plus its margins, so
            // its size follows the icon pass that ran before this call.
            hotseatSize = iconSizeBase + hotseatExtraMargin + hotseatSidePadding;
        } else {
            // Each call starts again from the bar's own size, so the extras below count once.
            hotseatSize = hotseatBaseSize;
        }
        iconHeightBase = iconHeightPx;
        var prefs = App.getPrefs();
        if (prefs.isDockIconTextShrinkEnabled() && prefs.isDockIconTextEnabled() && !isVerticalBarLayout()) {
            int textHeight = Utilities.getTextHeight(hotseatTextSizePx);
            double labeled = iconHeightPx + textHeight + iconPaddingPx;
            // base is always equal to iconHeightPx, so labeled exceeds it by the text height plus the
            // padding whenever those are positive.
            double base = iconHeightBase;
            if (labeled > base) {
                // The hotseat shrinks by the label's share of the icon height. E.g. a 150 px icon
                // with 40 px text and 10 px padding is 33.3% smaller, so 300 becomes 200.
                hotseatSize = (int) (hotseatSize * (100.0 - (labeled - base) / base * 100.0) / 100.0);
            }
        }
        // When the QSB is in the hotseat, a vertical bar doubles in width. A horizontal one gains
        // the icon height on tablets and half of it on phones, e.g. +75 for a 150 px icon.
        if (showQsbInHotseat) {
            hotseatSize += isVerticalBarLayout() ? hotseatSize :
                                                   (iconHeightPx / (isTablet || isLargeTablet ? 1 : 2));
        }
        if (!isVerticalBarLayout()) {
            int maxSpringToWorkspace = heightPx - hotseatSize - dragHandleSize - workspaceTopPadding;
            float hotseatSizeWorkspace = dropTargetSize + minSpringLoadedSpace;
            // The drag shrink may be no larger than leaves room for the drop target plus the
            // minimum spring-loaded space. E.g. (2000 − 300 − 40 − 100) = 1560 and 300/1560 give
            // 0.808, so a config of 80 wins at 0.8.
            springLoadShrinkFactor = Math.min(res.getInteger(R.integer.config_workspaceSpringLoadShrinkPercentage) / 100.0f, 1.0f - hotseatSizeWorkspace / maxSpringToWorkspace);
        } else {
            springLoadShrinkFactor = res.getInteger(R.integer.config_workspaceSpringLoadShrinkPercentage) / 100.0f;
        }
    }


    public final void updateFolderChildSizes(float scale, DisplayMetrics dm, Resources res) {
        // Folder icons always use the grid width size, whatever the hotseat orientation.
        float size = this.gridSpec.width;
        folderIconSize = (int) (Utilities.dpToPx(size, dm) * scale);
        folderChildTextSize = (int) (res.getDimensionPixelSize(R.dimen.folder_child_text_size) * scale);
        int textHeight = Utilities.getTextHeight(folderChildTextSize);
        int cellXPadding = (int) (res.getDimensionPixelSize(R.dimen.folder_cell_x_padding) * scale);
        int cellYPadding = (int) (res.getDimensionPixelSize(R.dimen.folder_cell_y_padding) * scale);
        var prefs = App.getPrefs();
        boolean slightTallerFolder = prefs.isCustomFolderTweaksEnabled()
                && prefs.prefs.getBoolean("pref_enable_icon_multiple_lines_folder", false);
        if (slightTallerFolder) {
            // The preference for multi-line folder labels doubles the vertical cell padding.
            cellYPadding += cellYPadding;
        }
        folderWidth = (cellXPadding * 2) + folderIconSize;
        folderCellHeight = (cellYPadding * 2) + folderIconSize + textHeight;
        // This equals two thirds of the vertical cell padding, e.g. 12 px padding gives 8. It is
        // clamped at zero.
        folderCellGap = Math.max(0, ((folderCellHeight - folderIconSize) - textHeight) / 3);
    }

    public Point getWorkspaceCellSize() {
        var deviceProfile = this;
        var result = new Point();

        var paddingSum = deviceProfile.getPaddingSum();

        // Integer division truncates, so spare pixels are left over. Both axes use the padding
        // just recomputed by getPaddingSum.
        result.x = (((deviceProfile.widthPx - paddingSum.x) - (deviceProfile.cellLayoutPadding * 2)) / deviceProfile.gridSpec.columns);
        result.y = (deviceProfile.heightPx - paddingSum.y - deviceProfile.cellLayoutBottomPadding) / deviceProfile.gridSpec.rows;

        return result;
    }

    /**
     * Adjusts padding to be set on the parent container.
     */
    public final void updatePadding() {
        var deviceProfile = this;
        var padding = deviceProfile.paddingRect;
        // In vertical bar layout the hotseat and drag handle sit on opposite sides, and seascape
        // moves the hotseat to the left.
        if (deviceProfile.isVerticalBarLayout()) {
            padding.top = 0;
            padding.bottom = deviceProfile.edgeMargin;
            if (deviceProfile.isSeascapeRotated()) {
                padding.left = deviceProfile.hotseatSize;
                padding.right = deviceProfile.dragHandleSize;
            } else {
                padding.left = deviceProfile.dragHandleSize;
                padding.right = deviceProfile.hotseatSize;
            }
        } else {
            padding.set(deviceProfile.workspaceSideMargin,
                    deviceProfile.workspaceTopPadding,
                    deviceProfile.workspaceSideMargin,
                    deviceProfile.hasQsb ? (deviceProfile.hotseatSize + deviceProfile.dragHandleSize - deviceProfile.dragHandleOverlap) : 0);
        }
    }

    /**
     * Returns the grid's profile for the current orientation.
     */
    public GridDeviceProfile getFullScreenProfile() {
        // May return an instance other than this, e.g. when called on a copy from copyForFolder or
        // withContext.
        var deviceProfile = this;

        return deviceProfile.isLandscape ? deviceProfile.gridSpec.landscapeProfile : deviceProfile.gridSpec.portraitProfile;
    }

    public boolean isFadeOnSwipe() {
        var prefs = App.getPrefs();
        // Fading is on when its preference is set, or in vertical bar layout whenever the pages
        // dock is enabled.
        return prefs.prefs.getBoolean("pref_fade_on_desktop_swipe", false) ||
               (isVerticalBarLayout() && prefs.isPagesDockEnabled());
    }

    /**
     * A callback that receives the new profile; nothing here calls it.
     */
    public interface OnDeviceProfileChangeListener {
        void onDeviceProfileChanged(GridDeviceProfile dp);
    }
}

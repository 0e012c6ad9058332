package com.android.launcher3;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction;

import projekt.launcher.R;

/**
 * Offers the launcher's item actions to accessibility services (such as "add to home screen"),
 * for the views whose tag is the item acted on.
 */
public class LauncherAccessibilityDelegate extends View.AccessibilityDelegate {

    /** The actions offered, by id. */
    public final SparseArray<AccessibilityAction> actions = new SparseArray<>();

    public final Launcher launcher;

    public LauncherAccessibilityDelegate(Launcher launcher) {
        this.launcher = launcher;
        // The only action registered here.
        actions.put(R.id.action_add_to_workspace, new AccessibilityAction(
                R.id.action_add_to_workspace, launcher.getText(R.string.action_add_to_workspace)));
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // The view-level call always counts as not coming from a keyboard.
        onInitializeAccessibilityNodeInfo(host, info, false);
    }

    /**
     * Adds the actions the view can carry out.
     *
     * @param fromKeyboard whether the actions are asked for from a keyboard shortcut
     */
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info,
            boolean fromKeyboard) {
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // Views whose tag is not an item fall through to the default handling.
        if (host.getTag() instanceof ItemInfo
                && performAccessibilityAction(host, (ItemInfo) host.getTag(), action)) {
            return true;
        }
        return super.performAccessibilityAction(host, action, args);
    }

    /**
     * Carries out the action of that id on the item; false when the action is not one of these.
     */
    public boolean performAccessibilityAction(View host, ItemInfo item, int action) {
        return false;
    }

    /**
     * Finds the first free cell of the workspace pages, page by page, for the item, and puts its
     * column and row in {@code outCoordinates}. With every page full, the cell is the first one of
     * a new page after the last.
     *
     * @return the page (screen id) of the cell
     */
    public long findSpaceOnWorkspace(ItemInfo item, int[] outCoordinates) {
        Workspace workspace = launcher.workspace;
        // The returned screen id is the child index, so screen ids here follow page order from 0.
        for (int i = 0; i < workspace.getChildCount(); i++) {
            View page = workspace.getChildAt(i);
            // Children that are not cell layouts are skipped but still count in the index.
            if (!(page instanceof CellLayout)) {
                continue;
            }
            CellLayout cells = (CellLayout) page;
            // Rows outer, columns inner: on a 4-column page, (3,0) is tried before (0,1).
            for (int y = 0; y < cells.getCountY(); y++) {
                for (int x = 0; x < cells.getCountX(); x++) {
                    if (!isOccupied(cells, x, y)) {
                        outCoordinates[0] = x;
                        outCoordinates[1] = y;
                        return i;
                    }
                }
            }
        }
        // With 3 full pages the result is cell (0,0) of screen 3.
        outCoordinates[0] = 0;
        outCoordinates[1] = 0;
        return workspace.getChildCount();
    }

    private static boolean isOccupied(CellLayout cells, int cellX, int cellY) {
        for (int i = 0; i < cells.getChildCount(); i++) {
            View child = cells.getChildAt(i);
            // Only children laid out by the cell layout can occupy a cell; their origin cell is
            // what is compared.
            if (child.getLayoutParams() instanceof CellLayout.LayoutParams) {
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
                if (lp.cellX == cellX && lp.cellY == cellY) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tells the accessibility service, aloud, that the action is done.
     */
    public void announceConfirmation(int resId) {
        // Spoken through the drag layer, the root of the home screen's views.
        launcher.dragLayer.announceForAccessibility(launcher.getText(resId));
    }
}

package com.google.android.apps.nexuslauncher.allapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.launcher3.AppShortcut;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.android.launcher3.PredictionProvider;
import com.android.launcher3.allapps.AllAppsGridAdapter;

import java.util.List;

/**
 * One row of the grid's width over the drawer's grid, holding a search's best matches: the first
 * results, in the grid's columns. The first of them is what the keyboard's search action starts.
 */
public class PredictionRowView extends LinearLayout implements PredictionProvider.OnChangeListener {

    /** Whether the row takes the best matches. */
    public boolean visible;

    private PredictionProvider mProvider;

    private int mColumns = 1;

    public PredictionRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the best matches of that list, as many as the grid has columns.
     */
    public void setup(PredictionProvider provider, int columns) {
        // Registers only when the provider changes, so a repeated setup adds no second listener.
        if (mProvider != provider) {
            if (mProvider != null) {
                mProvider.listeners.remove(this);
            }
            mProvider = provider;
            provider.listeners.add(this);
        }
        // At least one column, even for 0 or negative input.
        mColumns = Math.max(1, columns);
        refresh();
    }

    /**
     * Takes the best matches, or gives them back to the grid, as {@link #visible} says.
     */
    public void refresh() {
        if (mProvider == null) {
            return;
        }
        // A capacity of 0 while hidden gives every match back to the grid.
        mProvider.setHeaderCapacity(visible ? mColumns : 0);
        onChanged();
    }

    @Override
    public void onChanged() {
        removeAllViews();
        List<AppShortcut> apps = mProvider.getHeaderApps();
        Launcher launcher = Launcher.getLauncher(getContext());
        // An empty list makes no cells. With fewer matches than columns, blank views fill the rest
        // so the icons keep the grid's column widths.
        for (int i = 0; i < mColumns && !apps.isEmpty(); i++) {
            View cell;
            if (i < apps.size()) {
                BubbleTextView icon = new BubbleTextView(getContext());
                AllAppsGridAdapter.bindApp(icon, apps.get(i), launcher.getDeviceProfile(), null);
                cell = icon;
            } else {
                cell = new View(getContext());
            }
            // Zero width with weight 1 gives every cell the same width.
            addView(cell, new LayoutParams(0, launcher.getDeviceProfile().pageHeight, 1f));
        }
        setVisibility(visible && !apps.isEmpty() ? VISIBLE : GONE);
        // A header parent lays out again for the row's new height or visibility.
        if (getParent() instanceof PredictionsFloatingHeader) {
            ((PredictionsFloatingHeader) getParent()).updateLayout();
        }
    }
}

package com.android.launcher3;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import projekt.launcher.fragments.layout.OverviewCustomizationFragment;

/**
 * Touching a row's handle starts dragging the row.
 */
public final class DragTouchListener implements View.OnTouchListener {
    public final OverviewCustomizationFragment.ItemListAdapter adapter;
    public final OverviewCustomizationFragment.ItemViewHolder holder;

    public DragTouchListener(OverviewCustomizationFragment.ItemListAdapter adapter,
            OverviewCustomizationFragment.ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the touch-down starts the drag. Later events of the gesture return false and go on
        // to the view.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // findFragment throws when the view is not inside a fragment, so the handle must be
            // within an OverviewCustomizationFragment's views.
            OverviewCustomizationFragment fragment = FragmentManager.findFragment(view);
            fragment.itemTouchHelper.startDrag(holder);
            return true;
        }
        return false;
    }
}

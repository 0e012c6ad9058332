/*
 * Dialog button handler that appends the fragment's pending item to its list. It then saves the
 * list, refreshes the list view and clears the pending item.
 */
package com.android.launcher3;

import android.content.DialogInterface;

import java.util.List;

import projekt.launcher.fragments.layout.OverviewCustomizationFragment;

public final class AddPageClickListener implements DialogInterface.OnClickListener {
    public final OverviewCustomizationFragment fragment;

    public AddPageClickListener(OverviewCustomizationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String item;
        // With no pending item, the click only dismisses the dialog.
        if (fragment.pendingItem != null) {
            int size = fragment.items.size();
            List items = fragment.items;
            item = fragment.pendingItem;
            // Stores the entry as item:index; for example, pending "clock" with 3 existing items
            // becomes "clock:3".
            StringBuilder sb = new StringBuilder();
            sb.append(item);
            sb.append(":");
            sb.append(size);
            items.add(sb.toString());
            fragment.saveItems();
            // The new entry is the last one.
            fragment.recyclerView.getAdapter().notifyItemInserted(fragment.items.size() - 1);
            fragment.pendingItem = null;
            fragment.updateAvailableActions();
        }
        dialog.dismiss();
    }
}

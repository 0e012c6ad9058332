/*
 * Gives RecyclerView items accessibility info that layers each preference's own node details on
 * top of the default item behavior. The delegate field captures the base class's item delegate.
 * The anonymous itemDelegate forwards actions and node setup to it, then lets the Preference at
 * the view's adapter position add its details. getItemDelegate returns this wrapper instead of the
 * default.
 */
package com.android.launcher3;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroupAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate;

@Deprecated

public class PreferenceAccessibilityDelegate extends RecyclerViewAccessibilityDelegate {
    /**
     * Taken through super so the base class's own item delegate is captured, not the override
     * below that returns itemDelegate.
     */
    public final AccessibilityDelegateCompat delegate=
            super.getItemDelegate();
    /**
     * Read by itemDelegate only when a callback fires, not when the wrapper is created.
     */
    public final RecyclerView recyclerView;

    public final AccessibilityDelegateCompat itemDelegate =
            new AccessibilityDelegateCompat() {
                @Override
                public boolean performAccessibilityAction(
                        final View view,
                        final int action,
                        final Bundle args) {
                    return delegate.performAccessibilityAction(view, action, args);
                }

                @Override
                public void onInitializeAccessibilityNodeInfo(
                        final View view,
                        final AccessibilityNodeInfoCompat nodeInfo) {
                    delegate.onInitializeAccessibilityNodeInfo(view, nodeInfo);
                    final int position = recyclerView.getChildAdapterPosition(view);
                    final RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    // Any other adapter leaves the item with only the default node info.
                    if(!(adapter instanceof PreferenceGroupAdapter)) {
                        return;
                    }
                    final Preference preference = ((PreferenceGroupAdapter)adapter).getItem(position);
                    if(preference == null) {
                        return;
                    }
                    // Runs last so the preference can overwrite fields the default delegate
                    // already set.
                    preference.onInitializeAccessibilityNodeInfo(nodeInfo);
                }
            };

    public PreferenceAccessibilityDelegate(final RecyclerView recyclerView) {
        super(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public AccessibilityDelegateCompat getItemDelegate() {
        return this.itemDelegate;
    }
}

package com.android.launcher3;

import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

@Deprecated

public class PreferenceAccessibilityDelegate extends RecyclerAccessibilityDelegate {
    /**
     * Field initializers run after the super constructor, so this reads defaultItemDelegate as it
     * stands once the base is built.
     */
    public final ViewAccessibilityDelegate delegate=
            defaultItemDelegate;
    public final RecyclerView recyclerView;

    public final ViewAccessibilityDelegate itemDelegate =
            new ViewAccessibilityDelegate() {
                @Override
                public boolean performAccessibilityAction(
                        final View view,
                        final int i,
                        final Bundle bundle) {
                    return delegate.performAccessibilityAction(view, i, bundle);
                }

                @Override
                public void onInitializeAccessibilityNodeInfo(
                        final View view,
                        final NodeInfoWrapper nodeInfo) {
                    // Defaults are filled first; the preference may then add to the same node.
                    delegate.onInitializeAccessibilityNodeInfo(view, nodeInfo);
                    final int n = recyclerView.getChildAdapterPosition(view);
                    final RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    // Other adapters keep the node exactly as the default delegate filled it.
                    if(!(adapter instanceof PreferenceAdapter)) {
                        return;
                    }
                    final Preference preference = ((PreferenceAdapter)adapter).getPreference(n);
                    // A position with no preference also leaves the default node untouched.
                    if(preference == null) {
                        return;
                    }
                    preference.svbleEUNSOIRdE49rbUuDPznq(nodeInfo);
                }
            };

    public PreferenceAccessibilityDelegate(final RecyclerView recyclerView) {
        super(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public ViewAccessibilityDelegate getItemDelegate() {
        return this.itemDelegate;
    }
}

package com.android.launcher3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import projekt.launcher.R;

/**
 * The views of {@code common_recycler_view}: a list and the spinner shown while it loads.
 */
public final class CommonRecyclerViewBinding {
    private final FrameLayout root;

    public final RecyclerView recyclerView;

    public final ProgressBar loading;

    private CommonRecyclerViewBinding(View rootView) {
        // The layout's root must be a FrameLayout, or this cast throws.
        root = (FrameLayout) rootView;
        recyclerView = rootView.findViewById(R.id.recycler_view);
        loading = rootView.findViewById(R.id.loading);
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static CommonRecyclerViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches the view itself. So parent may be null when attachToParent
        // is false, but must not be when it is true.
        View view = inflater.inflate(R.layout.common_recycler_view, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return new CommonRecyclerViewBinding(view);
    }
}

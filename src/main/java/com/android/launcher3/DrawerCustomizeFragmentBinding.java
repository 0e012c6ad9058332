package com.android.launcher3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import projekt.launcher.R;

/**
 * The views of {@code drawer_customize_fragment}: the page's settings pane, its list, the text
 * shown while the list is empty and the button that adds an entry.
 */
public final class DrawerCustomizeFragmentBinding {
    private final FrameLayout root;

    public final FrameLayout config;

    public final FloatingActionButton createButton;

    public final TextView emptyText;

    public final RecyclerView recyclerView;

    private DrawerCustomizeFragmentBinding(View rootView) {
        // The layout's root must be a FrameLayout, or this cast throws.
        root = (FrameLayout) rootView;
        // Each of these is null if the layout has no view with that id.
        config = rootView.findViewById(R.id.config);
        createButton = rootView.findViewById(R.id.create_button);
        emptyText = rootView.findViewById(R.id.empty_text);
        recyclerView = rootView.findViewById(R.id.recycler_view);
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static DrawerCustomizeFragmentBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, so the root's layout params come from the parent, then added by
        // hand. The parent must be non-null when attachToParent is true.
        View view = inflater.inflate(R.layout.drawer_customize_fragment, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return new DrawerCustomizeFragmentBinding(view);
    }
}

package com.android.launcher3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import projekt.launcher.R;

/**
 * The views of {@code create_new_folder_dialog}: the name field of a new drawer folder or tab.
 */
public final class CreateNewFolderDialogBinding {
    private final FrameLayout root;

    public final EditText edit;

    private CreateNewFolderDialogBinding(View rootView) {
        // The layout's root must be a FrameLayout, or this cast throws.
        root = (FrameLayout) rootView;
        edit = rootView.findViewById(R.id.edit);
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static CreateNewFolderDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches the view itself. A null parent is fine unless attachToParent
        // is true.
        View view = inflater.inflate(R.layout.create_new_folder_dialog, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return new CreateNewFolderDialogBinding(view);
    }
}

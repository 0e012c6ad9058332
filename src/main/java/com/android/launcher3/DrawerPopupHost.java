package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

/**
 * A text field whose suggestions open in its own modal list popup; a picked row fills in the
 * text (see {@link PopupItemClickListener}).
 */
public class DrawerPopupHost extends MaterialAutoCompleteTextView {

    /** The drop-down list of suggestions. */
    public final ListPopup listPopup;

    public DrawerPopupHost(@NonNull Context context) {
        this(context, null);
    }

    public DrawerPopupHost(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The base constructor runs before this line, so listPopup is still null if it calls the
        // overridden methods below.
        listPopup = new ListPopup(getContext());
        // Modal: the popup takes the touches, and a touch outside closes it.
        listPopup.setModal(true);
        listPopup.setAnchorView(this);
        // The popup makes no room for the keyboard and may be drawn over it.
        listPopup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
        listPopup.setOnItemClickListener(new PopupItemClickListener(this));
    }

    /** Puts the chosen item's text in the field without filtering again. */
    public static void notifyItemChosen(DrawerPopupHost host, Object item) {
        host.setText(host.convertSelectionToString(item), false);
    }

    @Override
    public <T extends ListAdapter & Filterable> void setAdapter(@Nullable T adapter) {
        super.setAdapter(adapter);
        // Null only while the base constructor runs.
        if (listPopup != null) {
            // Both lists share one adapter, so filtering the field's text also changes the popup's
            // rows.
            listPopup.setAdapter(getAdapter());
        }
    }

    @Override
    public void showDropDown() {
        // Suggestions show only in listPopup, never in the base class's own drop-down.
        listPopup.show();
    }

    @Override
    public void dismissDropDown() {
        // The base class may call this while it is still being built.
        if (listPopup != null) {
            listPopup.dismiss();
        }
    }

    /** The library's list popup, keeping the list it shows once shown. */
    public static class ListPopup extends ListPopupWindow {

        /** The shown list; null before the first show. */
        public ListView list;

        public ListPopup(Context context) {
            super(context);
        }

        @Override
        public void show() {
            super.show();
            // The list view is built by show, so it can only be read after super.show().
            list = getListView();
        }
    }
}

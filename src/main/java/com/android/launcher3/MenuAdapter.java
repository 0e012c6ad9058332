package com.android.launcher3;

import android.view.LayoutInflater;

/**
 * The library's list adapter over a menu's visible items, keeping the menu it shows.
 */
public class MenuAdapter extends androidx.appcompat.view.menu.MenuAdapter {

    public final MenuBuilder menu;

    public MenuAdapter(MenuBuilder menu, LayoutInflater inflater, boolean overflowOnly,
            int itemLayoutRes) {
        super(menu, inflater, overflowOnly, itemLayoutRes);
        // Kept so that callers get the launcher's MenuBuilder type, not the library's.
        this.menu = menu;
    }
}

package com.android.launcher3;

import android.content.Context;

/**
 * Presents a {@link MenuBuilder} and hears about its items.
 */
public interface MenuPresenter {

    /** Called when an item was picked; true when the presenter handled it. */
    boolean onMenuItemSelected(MenuBuilder menu, ExpandableMenuItem item);

    /** Called when an item was highlighted; true when the presenter handled it. */
    boolean onMenuItemHighlighted(MenuBuilder menu, ExpandableMenuItem item);

    /** Called once the presenter is tied to its menu. */
    void onMenuInitialized(Context context, MenuBuilder menu);

    /** Callback told when the presented menu closes or opens a sub-menu. */
    void setPresenterCallback(Callback callback);

    /** The library's presenter callback: {@code onCloseMenu}, {@code onOpenSubMenu}. */
    interface Callback extends androidx.appcompat.view.menu.MenuPresenter.Callback {
    }
}

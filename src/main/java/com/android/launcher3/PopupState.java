package com.android.launcher3;

import android.widget.PopupWindow;

import androidx.appcompat.view.menu.ShowableListMenu;

/**
 * A menu popup that can be shown, dismissed and asked for its list, with the settings a
 * {@link MenuPopupController} hands on to each popup it builds.
 */
public interface PopupState extends ShowableListMenu {

    /** Adds a menu to show. */
    void addMenu(MenuBuilder menu);

    /** Listener told when the popup goes away, whatever the reason. */
    void setInternalDismissListener(PopupWindow.OnDismissListener listener);

    /** Whether items show their icons. */
    void setForceShowIcon(boolean forceShowIcon);

    /** Gravity of the popup against its anchor. */
    void setGravity(int gravity);

    /** Whether the menu's header title is shown above the items. */
    void setShowTitle(boolean showTitle);
}

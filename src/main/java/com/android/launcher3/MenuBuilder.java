package com.android.launcher3;

import android.content.Context;
import android.view.MenuItem;

/**
 * The library's menu, acted on by the launcher's own {@link MenuPresenter}s.
 */
public class MenuBuilder extends androidx.appcompat.view.menu.MenuBuilder {

    public MenuBuilder(Context context) {
        super(context);
    }

    /**
     * Runs the item's action (its click listener, intent or sub-menu) with the library's flags
     * (0, or 4 to keep the menu open); true when something handled it.
     */
    public boolean performItemAction(MenuItem item, MenuPresenter presenter, int flags) {
        // The presenter is not used. Only the item and the flags reach the library call.
        return performItemAction(item, flags);
    }
}

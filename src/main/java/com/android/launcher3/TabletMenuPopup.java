package com.android.launcher3;

import android.content.Context;
import android.view.View;

/**
 * The popup built on large screens: it starts without a menu and shows the first one added.
 */
public class TabletMenuPopup extends CascadingMenuPopup {

    public TabletMenuPopup(Context context, View anchor, int popupStyleAttr, int popupStyleRes,
            boolean overflowOnly) {
        // Passes null where the menu goes; every other argument is handed on unchanged.
        super(context, null, anchor, popupStyleAttr, popupStyleRes, overflowOnly);
    }
}

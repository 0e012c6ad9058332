package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A floating view whose content shows a list of items and is rebuilt when they change.
 */
public abstract class FloatingPanel extends FloatingView {

    /**
     * Takes the view constructor's arguments so that subclasses can be inflated from layout XML.
     */
    public FloatingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rebuilds the content from the items.
     */
    public abstract void refresh();
}

package com.android.launcher3;

import androidx.appcompat.widget.Toolbar;

/**
 * An activity with its own toolbar, themed with the accent colour.
 */
public abstract class ToolbarController extends BaseActivity {

    /**
     * Null until it is assigned.
     */
    public Toolbar toolbar;
}

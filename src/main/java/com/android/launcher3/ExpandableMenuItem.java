package com.android.launcher3;

import android.view.MenuItem;

/**
 * An item of a {@link MenuBuilder}.
 */
public interface ExpandableMenuItem extends MenuItem {
}

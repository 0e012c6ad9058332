/*
 * Lets an object be refreshed on demand and report its size.
 */
package com.android.launcher3;

public interface Refreshable {
    void refresh();

    int getSize();
}

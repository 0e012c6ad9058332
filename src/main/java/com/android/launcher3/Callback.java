/*
 * A callback with no arguments and no result, fired by onComplete.
 */
package com.android.launcher3;

public interface Callback {
    void onComplete();
}

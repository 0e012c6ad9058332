package com.android.launcher3;

/**
 * Told how an {@link ItemList} changed, position by position, so a list view can follow it.
 */
public interface ItemObserver {

    void onInserted(int position);

    void onRemoved(int position);

    void onMoved(int from, int to);

    void onChanged(int position);

    /** Anything may have changed. */
    void onReset();
}

package com.android.launcher3;

/**
 * Marker base of listeners told about changes to listed items, as {@link SearchResultListener}
 * is.
 */
public interface ItemChangeListener {
}

/*
 * Declares an empty interface that asks nothing of its implementers.
 */
package com.android.launcher3;

public interface Marker4 {}

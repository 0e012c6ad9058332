package com.android.launcher3;

/**
 * Declares an empty interface with no methods or constants.
 */
public interface Marker {}

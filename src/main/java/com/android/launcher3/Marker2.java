/*
 * An interface with no methods; implementing it only tags a type.
 */
package com.android.launcher3;

public interface Marker2 {}

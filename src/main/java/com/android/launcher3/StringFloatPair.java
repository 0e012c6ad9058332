package com.android.launcher3;

/**
 * The pair carries no state.
 */
public class StringFloatPair
{
// The arguments are not kept.
public StringFloatPair(final String text, final float startPosition, final float value) {
}
}

/*
 * Immutable wrapper around one string, and toString returns that string unchanged.
 */
package com.android.launcher3;

public final class StringHolder {
    public final String value;

    public StringHolder(final String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}

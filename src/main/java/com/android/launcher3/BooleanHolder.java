/*
 * Mutable, serializable box for one boolean, printed as its value.
 */
package com.android.launcher3;

import java.io.Serializable;

public final class BooleanHolder implements Serializable {
    public boolean value;

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }
}

/*
 * Each construct() call returns a new empty ArrayList, so Gson fills every deserialized list into
 * its own separate, mutable instance.
 */
package com.android.launcher3;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.util.ArrayList;

public class ArrayListSupplier implements ObjectConstructor {

    /**
     * The Gson ConstructorConstructor is accepted but not used.
     */
    public ArrayListSupplier(ConstructorConstructor constructorConstructor) {
    }

    @Override
    public Object construct() {
        return new ArrayList<>();
    }
}

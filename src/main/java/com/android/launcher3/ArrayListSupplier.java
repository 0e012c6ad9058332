package com.android.launcher3;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.util.ArrayList;

/**
 * Hands out a fresh, empty ArrayList on every call.
 */
public class ArrayListSupplier implements ObjectConstructor {

    /**
     * The host context is accepted but not used.
     */
    public ArrayListSupplier(ConstructorConstructor hostContext) {
    }

    @Override
    public Object construct() {
        return new ArrayList<>();
    }
}

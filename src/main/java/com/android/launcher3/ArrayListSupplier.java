package com.android.launcher3;

import java.util.ArrayList;

/**
 * Hands out a fresh, empty ArrayList on every call.
 */
public class ArrayListSupplier implements ObjectFactory {

    /**
     * The host context is accepted but not used.
     */
    public ArrayListSupplier(HostContext hostContext) {
    }

    @Override
    public Object create() {
        return new ArrayList<>();
    }
}

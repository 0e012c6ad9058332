package com.android.launcher3;

public class ThrowingInstantiator extends Instantiator {
    @Override
    public <T> T newInstance(Class<T> cls) {
        // Every allocation fails; the message names the requested class to aid diagnosis.
        throw new UnsupportedOperationException("Cannot allocate " + cls);
    }
}

package com.android.launcher3;

import java.util.Objects;

public abstract class AbstractPropertyRef extends WritableRef implements PropertyHandle {
    public AbstractPropertyRef(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    public PropertyHandle.Accessor getGetter() {
        Reflected reflected = getReflected();
        // A reference that resolves to itself has no reflected property to ask for a getter.
        if (reflected == this) {
            throw new NoReflectionException();
        }
        return ((PropertyHandle) (ReflectedProperty) reflected).getGetter();
    }

    @Override
    public Object getValue(Object obj) {
        // Assumes this instance is also a ReceiverPropertyHandle; otherwise the cast fails.
        return ((ReceiverPropertyHandle) this).getGetter().get(obj);
    }

    // Without full reflection support the reference stands for itself.
    @Override
    public Reflected computeReflected() {
        // Fails fast if no reflection factory is installed, even though the result ignores it.
        Objects.requireNonNull(ReflectionSupport.factory);
        return this;
    }
}

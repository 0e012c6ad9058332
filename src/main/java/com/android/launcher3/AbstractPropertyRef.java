/*
 * Base for a mutable Kotlin property reference that reads values through the reflected property's
 * getter: getGetter resolves the reflected callable, and invoke calls that getter on the receiver.
 */
package com.android.launcher3;

import kotlin.jvm.KotlinReflectionNotSupportedError;
import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KCallable;
import kotlin.reflect.KProperty1;

public abstract class AbstractPropertyRef extends MutablePropertyReference1 {
    public AbstractPropertyRef(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    public KProperty1.Getter getGetter() {
        KCallable reflected = getReflected();
        // Reflection handing back this same reference means no real property is available, so
        // there is no getter to return.
        if (reflected == this) {
            throw new KotlinReflectionNotSupportedError();
        }
        return ((KProperty1) reflected).getGetter();
    }

    @Override
    public Object invoke(Object receiver) {
        return getGetter().call(receiver);
    }

    // Without full reflection support the reference stands for itself.
    @Override
    public KCallable computeReflected() {
        // The factory without full reflection hands the reference back unchanged.
        return Reflection.mutableProperty1(this);
    }
}

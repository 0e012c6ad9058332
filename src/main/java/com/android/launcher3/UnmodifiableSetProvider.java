/*
 * Builds a new read-only set on each get by calling every element provider in the stored set and
 * collecting their results; equal results collapse into one entry, so the set can be smaller than
 * the number of providers.
 */
package com.android.launcher3;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.inject.Provider;

public final class UnmodifiableSetProvider implements Provider {

    public final Set providers;

    public UnmodifiableSetProvider(Set elementProviders) {
        this.providers = elementProviders;
    }

    @Override
    public Object get() {
        final HashSet<Object> set = new HashSet<>();
        Iterator iterator = this.providers.iterator();
        while (iterator.hasNext()) {
            Provider elementProvider = (Provider) iterator.next();
            set.add(elementProvider.get());
        }
        return Collections.unmodifiableSet(set);
    }
}

package com.android.launcher3;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Weak key of {@link ThrowableReferenceCache}: it refers to a throwable without keeping it alive,
 * and two keys are equal while they refer to the same throwable.
 */
public final class ThrowableReference extends WeakReference<Throwable> {
    /** Identity hash of the throwable, kept so a cleared key can still be found and removed. */
    public final int hash;

    public ThrowableReference(Throwable throwable, ReferenceQueue<Throwable> queue) {
        super(throwable, queue);
        // Taken now, while the throwable is alive; the key keeps this hash after the reference is
        // cleared.
        this.hash = System.identityHashCode(throwable);
    }

    @Override
    public int hashCode() {
        // Stays fixed after clearing, so a map can still find the cleared key and remove it.
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Identity hashes can collide, so the referents are compared as well.
        return obj instanceof ThrowableReference && hash == ((ThrowableReference) obj).hash
                && get() == ((ThrowableReference) obj).get();
    }
}

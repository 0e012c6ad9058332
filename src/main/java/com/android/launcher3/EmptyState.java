/*
 * A coroutine context element that carries no data of its own; every instance registers under the
 * shared CREATOR key, so a context holds at most one EmptyState.
 */
package com.android.launcher3;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class EmptyState extends AbstractCoroutineContextElement {

    public static final EmptyState.Creator CREATOR = new EmptyState.Creator(null);

    public EmptyState() {
        super(CREATOR);
    }

    /**
     * The key under which an EmptyState is stored in a CoroutineContext and looked up there.
     */
    public static final class Creator implements CoroutineContext.Key<com.android.launcher3.EmptyState> {

        public Creator(DefaultConstructorMarker marker) {
        }
    }
}

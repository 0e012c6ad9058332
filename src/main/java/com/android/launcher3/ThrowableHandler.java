/*
 * A linked-list node that also serves as a one-argument Throwable callback.
 */
package com.android.launcher3;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.internal.LockFreeLinkedListNode;

public abstract class ThrowableHandler extends LockFreeLinkedListNode implements Function1<Throwable, Unit> {
    public abstract void handleError(Throwable cause);
}

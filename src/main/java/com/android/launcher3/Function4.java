/*
 * Kotlin Function type for four-parameter functions; it declares no members of its own.
 */
package com.android.launcher3;

import kotlin.Function;

public interface Function4<P1, P2, P3, P4, R> extends Function<R> {
}

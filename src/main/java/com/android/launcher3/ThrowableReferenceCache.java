/*
 * Holds only state: a concurrent map from ThrowableReference keys to lists of throwables, plus a
 * reference queue for Throwables.
 */
package com.android.launcher3;

import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class ThrowableReferenceCache {

		public final ConcurrentHashMap<ThrowableReference, List<Throwable>> suppressedExceptions = new ConcurrentHashMap<>(16, 0.75f, 10);

		public final ReferenceQueue<Throwable> referenceQueue = new ReferenceQueue<>();
	}

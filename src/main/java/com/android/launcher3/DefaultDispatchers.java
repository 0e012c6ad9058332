package com.android.launcher3;

import java.util.Objects;

import kotlinx.coroutines.CommonPool;
import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.scheduling.DefaultScheduler;

/**
 * Coroutine dispatchers, all fixed when the class loads.
 */
public final class DefaultDispatchers
{
	/**
	 * The choice is fixed once, when the class loads.
	 */
	public static final CoroutineDispatcher DEFAULT = CoroutineContextKt.getUseCoroutinesScheduler() ? DefaultScheduler.INSTANCE : CommonPool.INSTANCE;
	public static final CoroutineDispatcher IO;
	
	static {
		final CoroutineDispatcher unconfined = Dispatchers.getUnconfined();
		// Class loading fails if the default dispatcher is null.
		Objects.requireNonNull(DefaultScheduler.INSTANCE);
		// IO is assigned only after the null check passes.
		IO = Dispatchers.getIO();
	}
}

package com.android.launcher3;

import java.util.Objects;

import kotlinx.coroutines.CommonPool;
import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.scheduling.DefaultScheduler;

public final class AnimationConstants
{
	/**
	 * The choice is fixed once, when the class loads.
	 */
	public static final CoroutineDispatcher ANIMATION_INTERPOLATOR = CoroutineContextKt.getUseCoroutinesScheduler() ? DefaultScheduler.INSTANCE : CommonPool.INSTANCE;
	public static final CoroutineDispatcher SECONDARY_INTERPOLATOR;
	
	static {
		final CoroutineDispatcher phase = Dispatchers.getUnconfined();
		// Class loading fails if the primary interpolator is null.
		Objects.requireNonNull(DefaultScheduler.INSTANCE);
		SECONDARY_INTERPOLATOR = Dispatchers.getIO();
	}
}

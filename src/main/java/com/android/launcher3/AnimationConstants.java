package com.android.launcher3;

import java.util.Objects;

public final class AnimationConstants
{
	/**
	 * The choice is fixed once, when the class loads.
	 */
	public static final Interpolator ANIMATION_INTERPOLATOR = FeatureFlags.useMaterialInterpolators ? Interpolators.primary : FallbackInterpolators.standard;
	public static final Interpolator SECONDARY_INTERPOLATOR;
	
	static {
		final Phase phase = Phase.DEFAULT;
		// Class loading fails if the primary interpolator is null.
		Objects.requireNonNull(Interpolators.primary);
		SECONDARY_INTERPOLATOR = Interpolators.secondary;
	}
}

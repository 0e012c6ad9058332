package com.android.launcher3;

public final class FeatureFlagHolder implements ValueSupplier {
    public static FeatureFlagHolder INSTANCE = new FeatureFlagHolder();
    public final ValueSupplier<FeatureState> lazyValue;

    public FeatureFlagHolder() {
        // The feature state is built once, on first get, and cached for later calls.
        this.lazyValue = SupplierFactory.memoize(new MemoizingWrapper<>(new MeasurementFeatureFlags()));
    }

    /**
     * Every call reads through the shared singleton.
     */
    public static boolean isEnabled() {
        return ((FeatureState) INSTANCE.get()).isEnabled();
    }

    @Override
    public final Object get() {
        return (FeatureState)this.lazyValue.get();
    }
}

package com.android.launcher3;

/**
 * Shared process-wide instance, created when the class initializes; isAvailable reads every flag
 * through it.
 */
public final class SharedSupplier implements ValueSupplier {
    public static SharedSupplier instance = new SharedSupplier();

    public final ValueSupplier<FlagValues> supplier;

    public SharedSupplier() {
        FlagValuesLoader loader = new FlagValuesLoader();
        MemoizingWrapper memoizing = new MemoizingWrapper<>(loader);
        supplier = SupplierFactory.wrap(memoizing);
    }

    public static boolean isAvailable() {
        // The cast holds because get always returns what the wrapped FlagValues supplier yields.
        return ((FlagValues) instance.get()).isEnabled();
    }

    @Override
    public final Object get() {
        return (FlagValues) supplier.get();
    }
}

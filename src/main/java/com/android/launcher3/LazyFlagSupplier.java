package com.android.launcher3;

/**
 * A value supplier that hands out the memoized {@link FlagValue} built from a {@link FlagSource}.
 */
public final class LazyFlagSupplier implements Supplier {
    public static LazyFlagSupplier INSTANCE = new LazyFlagSupplier();

    public final Supplier<FlagValue> delegate;

    public LazyFlagSupplier() {
        FlagSource source = new FlagSource();
        MemoizingWrapper memoized = new MemoizingWrapper<>(source);
        delegate = SupplierFactory.memoize(memoized);
    }

    public static boolean isEnabled() {
        // Unwraps twice: get() yields the memoized FlagValue, and that value's own get() gives the
        // flag's boolean.
        return ((FlagValue) INSTANCE.get()).get();
    }

    @Override
    public final Object get() {
        return (FlagValue) delegate.get();
    }
}

package com.android.launcher3;

/**
 * Singleton that hands out a memoized ValueType built from MeasurementFlags.
 */
public final class ValueTypeSupplier implements Supplier {
    public static ValueTypeSupplier INSTANCE = new ValueTypeSupplier();
    public final Supplier<ValueType> delegate = SupplierFactory.create(new MemoizingWrapper(new MeasurementFlags()));

    @Override
    public final Object get() {
        // The cast is needed because this class implements the raw Supplier type.
        return (ValueType) this.delegate.get();
    }
}

package com.android.launcher3;

public final class SingletonSupplier implements Supplier {

    public static SingletonSupplier instance = new SingletonSupplier();

    public final Supplier<Value> supplier;

    /**
     * The factory is wrapped for memoization before it is stored.
     */
    public SingletonSupplier() {
        ValueFactory factory = new ValueFactory();
        MemoizingWrapper memoized = new MemoizingWrapper<>(factory);
        this.supplier = SupplierFactory.memoize(memoized);
    }

    @Override
    public final Object get() {
        return (Value) supplier.get();
    }
}

package com.android.launcher3;

import java.util.List;

public final class InstanceSupplier implements ObjectSupplier {
    public static final ObjectSupplier instance = new InstanceSupplier();

    @Override
    public final Object get() {
        List collected = EmptyLists.empty;
        // Each call reads ServiceLocator3.provider again and unwraps its ProviderResult.
        return ((ProviderResult) ServiceLocator3.provider.get()).get();
    }
}

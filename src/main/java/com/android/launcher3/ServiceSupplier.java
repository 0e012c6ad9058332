package com.android.launcher3;

import java.util.List;

public final class ServiceSupplier implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new ServiceSupplier();

    @Override
    public final Object get() {
        List entries = ServiceRegistry.ENTRIES;
        // The cast to DataRepository fails if the provider supplies any other type.
        return ((DataRepository) ServiceLocator.provider.get()).get();
    }
}

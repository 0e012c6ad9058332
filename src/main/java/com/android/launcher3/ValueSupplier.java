package com.android.launcher3;

import java.util.List;

public final class ValueSupplier implements ValueProvider {
    public static final ValueProvider get = new ValueSupplier();

    @Override
    public final Object get() {
        List providers = ProviderRegistry.providers;
        return ((LauncherHost) ServiceLocator2.launcherProvider.get()).getItems();
    }
}

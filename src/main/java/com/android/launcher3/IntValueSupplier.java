package com.android.launcher3;

import java.util.List;

public final class IntValueSupplier implements ValueProvider {
    public static final ValueProvider get = new IntValueSupplier();

    @Override
    public final Object get() {
        List providers = ProviderRegistry.providers;
        return (int) ((LauncherHost) ServiceLocator2.launcherProvider.get()).getDrawerColumns();
    }
}

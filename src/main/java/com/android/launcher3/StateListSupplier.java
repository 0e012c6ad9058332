package com.android.launcher3;

import java.util.List;

public final class StateListSupplier implements ItemSupplier {
    public static final ItemSupplier instance = new StateListSupplier();

    /**
     * Returns the host's device profile from the service locator.
     */
    @Override
    public final Object get() {
        List items = EmptyLists.items;
        return ((LauncherHost) ServiceLocator2.locator.get()).getDeviceProfile();
    }

}

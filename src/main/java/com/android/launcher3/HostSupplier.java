package com.android.launcher3;

import java.util.List;

public final class HostSupplier implements ObjectSupplier {

    public static final ObjectSupplier INSTANCE = new HostSupplier();

    @Override
    public final Object get() {
        // Reads the shared list before resolving the host; the value itself is unused.
        List list = SharedLists.items;
        // Casts the host supplier's result to LauncherHost; any other type throws
        // ClassCastException.
        return ((LauncherHost) LauncherSuppliers.hostSupplier.get()).getLauncher();
    }
}

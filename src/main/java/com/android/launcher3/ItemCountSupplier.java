package com.android.launcher3;

import java.util.List;

public final class ItemCountSupplier implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new ItemCountSupplier();

    @Override
    public final Object get() {
        List items = ItemListHolder.items;
        // Narrows the component's count to int and boxes it, since the supplier returns Object.
        return Integer.valueOf((int) ((LauncherComponent) ServiceLocator2.INSTANCE
                .get()).getCount());
    }
}

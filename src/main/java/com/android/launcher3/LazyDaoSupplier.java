package com.android.launcher3;

import java.util.List;

/**
 * Shared supplier that reads through the repository from ServiceLocator on each call.
 */
public final class LazyDaoSupplier implements ObjectSupplier {

    public static final ObjectSupplier INSTANCE = new LazyDaoSupplier();

    @Override
    public final Object get() {
        List commands = EmptyLists.EMPTY;
        DataRepository repository = (DataRepository) ServiceLocator.repositorySupplier.get();
        // Each get() loads again; the result is not cached here.
        return repository.load();
    }
}

package com.android.launcher3;

import java.util.List;

/**
 * Every get call reads the response again from the shared instance.
 */
public final class ResponseFactory implements Factory {
    public static final Factory INSTANCE = new ResponseFactory();

    @Override
    public final Object get() {
        List list = FeatureFlag.DEFAULTS;
        return ((ResponseData) SharedSupplier.instance.get()).getResponse();
    }
}

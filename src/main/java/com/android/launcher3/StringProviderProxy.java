package com.android.launcher3;

import android.os.IBinder;

/**
 * Binder proxy whose descriptor string must match the remote stub exactly, or transactions fail.
 */
public final class StringProviderProxy
        extends XFE9xgTFmmtl0T1JBVo3rs8LTC
        implements IStringProvider
{
    public StringProviderProxy(IBinder remote)
    {
        super(remote, "com.google.android.gms.measurement.api.internal.IStringProvider");
    }
}

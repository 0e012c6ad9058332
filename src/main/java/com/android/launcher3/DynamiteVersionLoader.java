/*
 * Version policy hook that forwards both version queries unchanged to DynamiteModule's static
 * methods, passing the same context, module id and flag.
 */
package com.android.launcher3;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class DynamiteVersionLoader implements DynamiteModule.VersionPolicy.zza {

    @Override
    public final int zza(Context context, String id, boolean local) throws DynamiteModule.LoadingException {
        return DynamiteModule.zza(context, id, local);
    }

    @Override
    public final int getLocalVersion(Context context, String id) {
        return DynamiteModule.getLocalVersion(context, id);
    }
}

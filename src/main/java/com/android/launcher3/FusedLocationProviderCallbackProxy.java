/*
 * Abstract callback base that passes its IBinder and a fixed interface descriptor string to the
 * superclass, leaving IAppCallback methods to subclasses.
 */
package com.android.launcher3;

import android.os.IBinder;

import com.google.android.gms.internal.location.zza;

public abstract class FusedLocationProviderCallbackProxy
        extends zza implements IAppCallback {
    public FusedLocationProviderCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }

}

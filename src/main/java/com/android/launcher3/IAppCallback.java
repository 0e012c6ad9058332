/*
 * Remote callback interface that reports a zzad result and signals completion.
 */
package com.android.launcher3;

import android.os.IInterface;

import com.google.android.gms.internal.location.zzad;

public interface IAppCallback extends IInterface {
        void onComplete();

        void onResult(zzad result);
    }

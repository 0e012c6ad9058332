package com.android.launcher3;

import com.google.android.gms.internal.base.zab;
import com.google.android.gms.signin.internal.zad;

/**
 * Base class for Binder classes for SignInCallbacks.
 */
public abstract class SignInCallbacksStub extends zab implements zad {

    public SignInCallbacksStub() {
        // The descriptor string names the ISignInCallbacks interface for the Binder base class.
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }
}

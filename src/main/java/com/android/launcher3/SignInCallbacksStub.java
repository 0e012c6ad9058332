package com.android.launcher3;

/**
 * Base class for Binder classes for SignInCallbacks.
 */
public abstract class SignInCallbacksStub extends BinderStub implements SignInCallbacks {

    public SignInCallbacksStub() {
        // The descriptor string names the ISignInCallbacks interface for the Binder base class.
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }
}

/*
 * Wraps one remote request as a Callable so it can be handed to an executor. call() passes the
 * request code, the host's package name, the caller's identity, the action and the extras to the
 * host's service, and returns the service's result.
 */
package com.android.launcher3;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.concurrent.Callable;

public final class RemoteCallTask implements Callable {

    public RemoteCallTask(BillingClientImpl host, int requestCode, CallerInfo caller, String action, ServiceStub callback, Bundle extras) {
        this.host = host;
        this.requestCode = requestCode;
        this.caller = caller;
        this.action = action;
        this.callback = callback;
        this.extras = extras;
    }

    @Override
    public final Object call() throws RemoteException {
        BillingClientImpl host = this.host;
        // A failure on the remote side reaches whoever runs this task as a RemoteException.
        return host.service.invokeRemote(this.requestCode, host.context.getPackageName(), this.caller.getIdentity(), this.action, null, this.extras);
    }

    public final BillingClientImpl host;
    public final int requestCode;
    public final CallerInfo caller;
    public final String action;
    public final ServiceStub callback;
    public final Bundle extras;
}

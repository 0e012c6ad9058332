package com.android.launcher3;

import android.os.Bundle;

/**
 * Receives one bundle as the answer to a request, as {@link SyncBundleReceiver} does.
 */
public abstract class BundleResultCallback {
    /**
     * Gets the reply bundle of one request. BillingResults.fromBundle reads its code.
     */
    public abstract void onResult(Bundle bundle);
}

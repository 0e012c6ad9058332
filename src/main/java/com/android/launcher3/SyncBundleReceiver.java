/*
 * Lets a caller block until a Bundle arrives through onResult or a timeout passes, then read the
 * value stored under key "r". bundleRef also serves as the monitor: onResult stores the bundle,
 * sets received and notifies, and awaitBundle waits only while received is false, so a result
 * delivered before the wait is not lost.
 */
package com.android.launcher3;

import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

public final class SyncBundleReceiver extends BundleResultCallback {

    public final AtomicReference<Bundle> bundleRef = new AtomicReference<>();
    public boolean received;

    /**
     * Returns null for a null bundle or a missing "r" value; a value of another type is logged
     * with both class names and the ClassCastException is rethrown.
     */
    public static <T> T extractValue(Bundle bundle, Class<T> type) {
        T result = null;
        if (bundle != null) {
            Object rawValue = bundle.get("r");
            if (rawValue != null) {
                try {
                    result = type.cast(rawValue);
                } catch (ClassCastException e) {
                    String expectedValue = type.getCanonicalName();
                    String receivedValue = rawValue.getClass().getCanonicalName();
                    String msg = String.format("Unexpected object type. Expected, Received: %s, %s", expectedValue, receivedValue);
                    Log.w("AM", msg, e);
                    throw e;
                }
            }
        }
        return result;
    }

    /**
     * 等待一段时间，解析后返回字符串参数
     *
     * @param timeoutMillis 等待时间
     * @return 返回的字符串
     */
    public final String awaitString(long timeoutMillis) {
        Bundle bundle = awaitBundle(timeoutMillis);
        return extractValue(bundle, String.class);
    }

    /**
     * Returns null if interrupted, and whatever bundleRef holds, possibly null, once the wait
     * ends; a timeout of 0 waits with no limit, per Object.wait.
     */
    public final Bundle awaitBundle( final long timeoutMillis) {
        synchronized (bundleRef) {
            if (!received) {
                try {
                    bundleRef.wait(timeoutMillis);
                } catch (InterruptedException e) {
                    return null;
                }
            }
            return bundleRef.get();
        }
    }

    @Override
    public final void onResult(Bundle bundle) {
        synchronized (bundleRef) {
            try {
                bundleRef.set(bundle);
                received = true;
            } finally {
                // Runs in finally so a waiting thread is woken even if storing the result fails.
                bundleRef.notify();
            }
        }
    }

}

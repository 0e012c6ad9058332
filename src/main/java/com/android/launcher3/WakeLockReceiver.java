/*
 * Abstract receiver base keeping static, process-wide wake locks keyed by int id, plus a counter
 * starting at 1.
 */
package com.android.launcher3;

import android.content.BroadcastReceiver;
import android.os.PowerManager;
import android.util.SparseArray;

@Deprecated
public abstract class WakeLockReceiver extends BroadcastReceiver {
	public static final SparseArray<PowerManager.WakeLock> wakeLocks = new SparseArray<PowerManager.WakeLock>();
	public static int nextId = 1;
}

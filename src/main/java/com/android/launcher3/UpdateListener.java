/*
 * Declares a callback with one no-argument update notification.
 */
package com.android.launcher3;

public interface UpdateListener {
		void onUpdate();
	}

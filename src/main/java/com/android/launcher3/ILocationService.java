package com.android.launcher3;

import android.location.Location;
import android.os.IInterface;

/**
 * Extends IInterface, so implementations can be exposed through Binder.
 */
public interface ILocationService extends IInterface {
	@Deprecated
	Location getLastLocation();

	Location getLocationForProvider(String provider);

	void registerListener(LocationCallback listener);

	void unregisterListener(LocationUpdateListener listener);

	void setMockMode(boolean mockMode);
}

/*
 * Declares a binder-style interface for reading the last location or one for a named provider,
 * adding and removing listeners, and switching mock mode.
 */
package com.android.launcher3;

import android.location.Location;
import android.os.IInterface;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;

public interface ILocationService extends IInterface {
	@Deprecated
	Location getLastLocation();

	Location getLocationForProvider(String provider);

	void registerListener(LocationCallback listener);

	void unregisterListener(LocationListener listener);

	void setMockMode(boolean mockMode);
}

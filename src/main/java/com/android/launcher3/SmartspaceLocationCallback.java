package com.android.launcher3;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import projekt.launcher.views.smartspace.SmartspaceView;

/**
 * Location updates for the smartspace weather: each new location asks for the weather there.
 * The smartspace removes it when it leaves the window.
 */
public class SmartspaceLocationCallback extends LocationCallback {

    public final SmartspaceView smartspaceView;

    public SmartspaceLocationCallback(SmartspaceView smartspaceView) {
        this.smartspaceView = smartspaceView;
    }

    @Override
    public void onLocationResult(LocationResult result) {
        // getLastLocation is the newest location of the batch; a result without one asks for
        // nothing.
        Location location = result == null ? null : result.getLastLocation();
        if (location != null) {
            // Every update asks for the weather again, at the new coordinates.
            smartspaceView.getWeatherProvider().getWeather(
                    new LatLng(location.getLatitude(), location.getLongitude()),
                    smartspaceView.getWeatherCallback());
        }
    }
}

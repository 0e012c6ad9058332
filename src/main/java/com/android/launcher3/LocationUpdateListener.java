package com.android.launcher3;

import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import projekt.launcher.App;
import projekt.launcher.views.smartspace.SmartspaceView;

/**
 * Receives the device's last location for the smartspace weather and asks for the weather
 * there. When the location cannot be had (none known yet, or no location service on the phone),
 * the weather of the saved city is asked for instead; with no city either, the weather stays
 * hidden.
 */
public class LocationUpdateListener implements OnSuccessListener<Location>, OnFailureListener {

    public final SmartspaceView smartspaceView;

    public LocationUpdateListener(SmartspaceView smartspaceView) {
        this.smartspaceView = smartspaceView;
    }

    @Override
    public void onSuccess(Location location) {
        // The last known location is null when the device has none yet. That case is handled like
        // a failure.
        if (location == null) {
            useSavedCity();
            return;
        }
        smartspaceView.getWeatherProvider().getWeather(
                new LatLng(location.getLatitude(), location.getLongitude()),
                smartspaceView.getWeatherCallback());
    }

    @Override
    public void onFailure(Exception e) {
        useSavedCity();
    }

    private void useSavedCity() {
        String city = App.getPrefs().getWeatherLocation();
        // isEmpty covers both a null city and an empty one. onError leaves the weather hidden.
        if (TextUtils.isEmpty(city)) {
            smartspaceView.getWeatherCallback().onError();
        } else {
            smartspaceView.getWeatherProvider().getWeather(city, smartspaceView.getWeatherCallback());
        }
    }
}

package com.android.launcher3;

import android.graphics.drawable.Drawable;

/**
 * A source of the current weather, asked by place or by city name. The answer comes through a
 * {@link WeatherCallback}, possibly later and on another thread.
 */
public interface WeatherProvider {

    /**
     * The weather at the given coordinates.
     */
    void getWeather(LatLng latLng, WeatherCallback callback);

    /**
     * The weather in the named city.
     */
    void getWeather(String city, WeatherCallback callback);

    /**
     * Receives one answer: the temperature, formatted in the user's unit, with its condition's
     * icon; or an error, when no reading could be had.
     */
    interface WeatherCallback {
        void onSuccess(String temperature, Drawable icon);

        /**
         * Carries no reason, so a caller only learns that no reading came. Like onSuccess, it may
         * arrive on another thread, so view work must be posted.
         */
        void onError();
    }
}

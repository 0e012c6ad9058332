package com.android.launcher3;

/**
 * The one holder of the weather icons' resources; {@link WeatherUtils} touches it before each
 * icon lookup.
 */
public final class WeatherResources {

    public static final WeatherResources INSTANCE = new WeatherResources();

    private WeatherResources() {
    }
}

package com.android.launcher3;

/**
 * A {@link WeatherProvider} that answers for coordinates as well as for city names, so it can
 * follow the device's location.
 */
public interface LocationWeatherProvider {
}

/*
 * Enumerates three temperature scales, whose ordinals are Kelvin 0, Celsius 1 and Fahrenheit 2.
 */
package com.android.launcher3;

public enum TemperatureUnit {
    KELVIN, CELSIUS, FAHRENHEIT
}

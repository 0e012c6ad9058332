/*
 * Turns weather values into UI pieces: an icon drawable chosen by condition, and a temperature
 * string in the unit stored in the preferences. formatTemperature reads the unit key from
 * App.getPrefs and maps it to a TemperatureUnit. For an unrecognised key it logs a warning,
 * removes that preference and falls back to Celsius. It then converts the kelvin input, floors it
 * and puts it into that unit's format string resource.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Arrays;
import java.util.Objects;

import projekt.launcher.App;
import projekt.launcher.R;

public final class WeatherUtils {
    public static final Drawable getWeatherIcon(Context context, WeatherCondition weatherCondition) {
        // Dispatches on ordinal, so each case number is a position in WeatherCondition's
        // declaration order, and reordering those constants changes which icon each one gets.
        // UNKNOWN, ordinal 0, takes the default; requireNonNull turns a null drawable into a
        // NullPointerException.
        switch (weatherCondition.ordinal()) {
            case 1:
                return Objects.requireNonNull(context.getDrawable(R.drawable.ic_weather_clear));
            case 2:
                return Objects.requireNonNull(context.getDrawable(R.drawable.ic_weather_cloudy));
            case 3:
                return Objects.requireNonNull(context.getDrawable(R.drawable.ic_weather_fog));
            case 4:
                return Objects.requireNonNull(context.getDrawable(R.drawable.ic_weather_hazy));
            case 5:
                return Objects.requireNonNull(context.getDrawable(R.drawable.ic_weather_icy));
            case 6:
                return Objects.requireNonNull(context.getDrawable(R.drawable.ic_weather_rainy));
            case 7:
                return Objects.requireNonNull(context.getDrawable(R.drawable.ic_weather_snowy));
            case 8:
                return Objects.requireNonNull(context.getDrawable(R.drawable.ic_weather_stormy));
            case 9:
                return Objects.requireNonNull(context.getDrawable(R.drawable.ic_weather_windy));
            default:
                return Objects.requireNonNull(context.getDrawable(R.drawable.ic_weather_unknown));
        }
    }

    /**
     * The argument kelvin is a temperature in kelvin; the result is floored, not rounded, before
     * formatting.
     */
    public static final String formatTemperature(Context context, double kelvin) {
        GridProfile gridProfile = App.getPrefs();
        // Stays Celsius whenever the key is not one of the three recognised values.
        TemperatureUnit temperatureUnit = TemperatureUnit.CELSIUS;
        String unitKey = gridProfile.getTemperatureUnit();
        // Switches on hashCode and then checks equals, so a key with a matching hash but different
        // text still goes to the unsupported path.
        switch (unitKey.hashCode()) {
            case -1712459199:
                if (unitKey.equals("use_kelvin")) {
                    temperatureUnit = TemperatureUnit.KELVIN;
                    break;
                }
                Logger.logWarning("Weather unit {", unitKey, "} not supported", "Prefs");
                // The unsupported key is removed from the preferences, and this call goes on with
                // Celsius.
                Logger.removePref(gridProfile.prefs, "editor", "pref_temperature_unit");
                break;
            case -1594375154:
                if (unitKey.equals("use_fahrenheit")) {
                    temperatureUnit = TemperatureUnit.FAHRENHEIT;
                    break;
                }
                Logger.logWarning("Weather unit {", unitKey, "} not supported", "Prefs");
                Logger.removePref(gridProfile.prefs, "editor", "pref_temperature_unit");
                break;
            case -56811514:
                if (unitKey.equals("use_celsius")) {
                    temperatureUnit = TemperatureUnit.CELSIUS;
                    break;
                }
                Logger.logWarning("Weather unit {", unitKey, "} not supported", "Prefs");
                Logger.removePref(gridProfile.prefs, "editor", "pref_temperature_unit");
                break;
            default:
                Logger.logWarning("Weather unit {", unitKey, "} not supported", "Prefs");
                Logger.removePref(gridProfile.prefs, "editor", "pref_temperature_unit");
                break;
        }
        // The value is given in kelvin.
        int unitOrdinal = temperatureUnit.ordinal();
        // The three branches treat ordinals 0, 1 and 2 as kelvin, Celsius and Fahrenheit, matching
        // the format resource each one uses. For 300.0 K they give 300, floor(26.85) = 26 and
        // floor(80.33) = 80. Flooring rounds negatives down, so 270.0 K gives floor(-3.15) = -4
        // °C.
        if (unitOrdinal == 0) {
            String format = context.getString(R.string.weather_degrees_kelvin);
            Object[] args = new Object[]{(int) Math.floor(kelvin)};
            String formatted = String.format(format, Arrays.copyOf(args, args.length));
            return formatted;
        }
        if (unitOrdinal == 1) {
            String format = context.getString(R.string.weather_degrees_celsius);
            Object[] args = new Object[]{(int) Math.floor(kelvin - 273.15)};
            String formatted = String.format(format, Arrays.copyOf(args, args.length));
            return formatted;
        }
        if (unitOrdinal == 2) {
            String format = context.getString(R.string.weather_degrees_fahrenheit);
            Object[] args = new Object[]{(int) Math.floor(((kelvin - 273.15) * 1.8) + 32.0)};
            String formatted = String.format(format, Arrays.copyOf(args, args.length));
            return formatted;
        }
        // Reached only when the unit's ordinal is outside 0 to 2.
        throw new LauncherRuntimeException();
    }

    /**
     * getWeatherIcon switches on these ordinals, CLEAR = 1 through WINDY = 9, so the declaration
     * order must be kept.
     */
    public static enum WeatherCondition {
        UNKNOWN,
        CLEAR,
        CLOUDY,
        FOGGY,
        HAZY,
        ICY,
        RAINY,
        SNOWY,
        STORMY,
        WINDY;
    }
}

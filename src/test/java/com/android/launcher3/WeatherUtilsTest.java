package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.App;
import projekt.launcher.Phone;
import projekt.launcher.R;
import projekt.launcher.utils.weather.OwmWeatherProvider;
import projekt.launcher.views.smartspace.SmartspaceView;

/**
 * The smartspace weather: its units and condition icons, and the fetch that stops at the hidden
 * service address, leaving the weather hidden and the rest of the smartspace working.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherUtilsTest {

    private Context context;

    @Before
    public void setUp() {
        context = Phone.context();
        // commit rather than apply, so the values are written before the test reads them back.
        App.getSharedPrefs().edit()
                .putBoolean("pref_first_start", false)
                .putBoolean("pref_smartspace", true)
                .commit();
    }

    /**
     * commit, so the formatTemperature call that follows sees the new unit.
     */
    private void setUnit(String unit) {
        App.getSharedPrefs().edit().putString("pref_temperature_unit", unit).commit();
    }

    @Test
    public void kelvinReadingsAreShownFlooredInTheChosenUnit() {
        setUnit("use_kelvin");
        // Readings are in kelvin and are floored: 300.7 K shows as 300 K.
        assertEquals("300 K", WeatherUtils.formatTemperature(context, 300.7));
        setUnit("use_celsius");
        // 300 − 273.15 = 26.85, floored to 26.
        assertEquals("26°C", WeatherUtils.formatTemperature(context, 300.0));
        // 272.5 K is −0.65 °C. Flooring gives −1, where truncation would give 0.
        assertEquals("-1°C", WeatherUtils.formatTemperature(context, 272.5));
        setUnit("use_fahrenheit");
        // 26.85 × 9/5 + 32 = 80.33, floored to 80.
        assertEquals("80°F", WeatherUtils.formatTemperature(context, 300.0));
    }

    @Test
    public void anUnknownUnitIsResetAndCelsiusShown() {
        setUnit("use_rankine");
        // An unknown unit is removed from the preferences, and Celsius is shown.
        assertEquals("26°C", WeatherUtils.formatTemperature(context, 300.0));
        assertFalse(App.getSharedPrefs().contains("pref_temperature_unit"));
    }

    @Test
    public void theDefaultUnitFollowsTheNetworkCountry() {
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        // No unit is set, so the network country decides: "us" gives Fahrenheit and "de" gives
        // Celsius.
        shadowOf(telephony).setNetworkCountryIso("us");
        assertEquals("80°F", WeatherUtils.formatTemperature(context, 300.0));
        shadowOf(telephony).setNetworkCountryIso("de");
        assertEquals("26°C", WeatherUtils.formatTemperature(context, 300.0));
    }

    private void assertIcon(int drawable, Drawable icon) {
        // Drawables from the same resource share one ConstantState, so this tells which resource
        // the icon came from.
        assertSame(context.getDrawable(drawable).getConstantState(), icon.getConstantState());
    }

    @Test
    public void eachConditionHasItsIcon() {
        assertIcon(R.drawable.ic_weather_unknown,
                WeatherUtils.getWeatherIcon(context, WeatherUtils.WeatherCondition.UNKNOWN));
        assertIcon(R.drawable.ic_weather_clear,
                WeatherUtils.getWeatherIcon(context, WeatherUtils.WeatherCondition.CLEAR));
        assertIcon(R.drawable.ic_weather_fog,
                WeatherUtils.getWeatherIcon(context, WeatherUtils.WeatherCondition.FOGGY));
        assertIcon(R.drawable.ic_weather_windy,
                WeatherUtils.getWeatherIcon(context, WeatherUtils.WeatherCondition.WINDY));
    }

    @Test
    public void serviceConditionCodesMapByTheirGroup() {
        OwmWeatherProvider provider = new OwmWeatherProvider(context);
        // Codes map by their hundreds, so 310 and 502 both give rainy. Some groups split by exact
        // code: 721 is hazy while 741 is fog, and 800 is clear while 803 is cloudy. 0 falls to
        // unknown.
        assertIcon(R.drawable.ic_weather_stormy, provider.getWeatherIcon(211));
        assertIcon(R.drawable.ic_weather_rainy, provider.getWeatherIcon(310));
        assertIcon(R.drawable.ic_weather_rainy, provider.getWeatherIcon(502));
        assertIcon(R.drawable.ic_weather_snowy, provider.getWeatherIcon(601));
        assertIcon(R.drawable.ic_weather_hazy, provider.getWeatherIcon(721));
        assertIcon(R.drawable.ic_weather_fog, provider.getWeatherIcon(741));
        assertIcon(R.drawable.ic_weather_clear, provider.getWeatherIcon(800));
        assertIcon(R.drawable.ic_weather_cloudy, provider.getWeatherIcon(803));
        assertIcon(R.drawable.ic_weather_unknown, provider.getWeatherIcon(0));
    }

    /** Records the answers a weather request gets. */
    private static final class Answers implements WeatherProvider.WeatherCallback {
        final List<String> answers = new ArrayList<>();

        /**
         * Only the temperature is recorded; the icon is ignored.
         */
        @Override
        public void onSuccess(String temperature, Drawable icon) {
            answers.add(temperature);
        }

        @Override
        public void onError() {
            answers.add("error");
        }
    }

    @Test
    public void aRequestStopsAtTheHiddenServiceAddressWithAnError() {
        OwmWeatherProvider provider = new OwmWeatherProvider(context);
        Answers answers = new Answers();
        // No clock is run before the check, so both errors must arrive before getWeather returns.
        provider.getWeather("Berlin", answers);
        provider.getWeather(new LatLng(52.52, 13.40), answers);
        assertEquals(List.of("error", "error"), answers.answers);
    }

    /** Records which places the smartspace asks the weather for. */
    private static final class Asked implements WeatherProvider {
        final List<Object> places = new ArrayList<>();
        final WeatherProvider provider;

        Asked(WeatherProvider provider) {
            this.provider = provider;
        }

        @Override
        public void getWeather(LatLng latLng, WeatherCallback callback) {
            places.add(latLng);
            provider.getWeather(latLng, callback);
        }

        @Override
        public void getWeather(String city, WeatherCallback callback) {
            places.add(city);
            provider.getWeather(city, callback);
        }
    }

    private static SmartspaceView smartspace() {
        return Phone.topActivity().findViewById(R.id.search_container_workspace);
    }

    @Test
    public void withWeatherOnTheWeatherStaysHiddenAndTheClockWorks() throws Exception {
        App.getSharedPrefs().edit()
                .putBoolean("pref_smartspace_show_weather", true)
                .putString("pref_weather_owm_location", "Berlin")
                .commit();
        Phone.start(Phone.homeIntent());
        SmartspaceView smartspace = smartspace();
        // The wrapper goes in after the start, so only requests from the time tick onward are
        // recorded.
        Asked asked = new Asked(smartspace.getWeatherProvider());
        smartspace.setWeatherProvider(asked);
        Phone.context().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Phone.runClock(16);

        // Exactly one request is expected, for the saved city.
        assertEquals(List.of("Berlin"), asked.places);
        assertEquals(View.GONE, smartspace.findViewById(R.id.title_weather_content).getVisibility());
        // Only the clock and date show
        TextView clock = smartspace.findViewById(R.id.clock);
        // Only the clock text is visible on the whole screen.
        assertEquals(List.of(clock.getText().toString()), Phone.texts(Phone.topWindow()));
    }

    @Test
    public void withoutAPlayServicesLocationTheSavedCityIsAsked() throws Exception {
        // Fine location is granted and auto location is on, yet without a Play Services location
        // the saved city is still asked.
        shadowOf(Phone.context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        App.getSharedPrefs().edit()
                .putBoolean("pref_smartspace_show_weather", true)
                .putBoolean("pref_weather_location_auto", true)
                .putString("pref_weather_owm_location", "Berlin")
                .commit();
        Phone.start(Phone.homeIntent());
        SmartspaceView smartspace = smartspace();
        Asked asked = new Asked(smartspace.getWeatherProvider());
        smartspace.setWeatherProvider(asked);
        Phone.context().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Phone.runClock(500);

        // contains rather than equals, so other requests made during the longer clock run do not
        // fail the test.
        assertTrue(asked.places.toString(), asked.places.contains("Berlin"));
        assertEquals(View.GONE, smartspace.findViewById(R.id.title_weather_content).getVisibility());
        // Still only one text on screen, because the weather stays hidden.
        assertEquals(1, Phone.texts(Phone.topWindow()).size());
    }
}

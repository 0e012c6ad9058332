/*
 * Supplies the current temperature and a condition icon for either a coordinate pair or a city
 * name. It answers from SharedPreferences when a recent reading for the same place is cached, and
 * otherwise queries a weather HTTP endpoint through Retrofit. Both getWeather overloads check the
 * age of the stored time and the stored place, then either format the cached values or hand off to
 * the matching fetch method. The fetch methods enqueue an asynchronous call, store the place,
 * time, temperature and condition code on a usable answer, then read those values back to build
 * the result. Outcomes reach the caller through the WeatherCallback's onSuccess or onError.
 */
package projekt.launcher.utils.weather;

import static stubs.StringDecoder.decodeString;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import com.android.launcher3.LatLng;
import com.android.launcher3.LocationWeatherProvider;
import com.android.launcher3.PreferenceHelper;
import com.android.launcher3.WeatherProvider;
import com.android.launcher3.WeatherResponse;
import com.android.launcher3.WeatherUtils;

import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The two overridden getWeather methods key the cache differently: one by coordinates, the other
 * by city name.
 */
public final class OwmWeatherProvider implements WeatherProvider, LocationWeatherProvider {

    public final Context context;
    /**
     * Both lazies are built on the first getValue, so constructing the provider touches neither
     * the network client nor the preferences file.
     */
    public final Lazy retrofitLazy;
    public final Lazy preferencesLazy;

    /**
     * Sent as the appid query parameter on both requests.
     */
    public static final String apiKey;

    static {
        decodeString(337758226676824961L);
        decodeString(337758145072446337L);
        decodeString(337758127892577153L);
        decodeString(337758106417740673L);
        decodeString(337758063468067713L);
        decodeString(337758024813362049L);
        decodeString(337757981863689089L);
        decodeString(337757895964343169L);
        apiKey = decodeString(337757814359964545L);
    }

    public OwmWeatherProvider(Context context) {
        this.context = context;

        // Built at the first request: a base URL that does not parse fails that request, through
        // the callback's onError, instead of the provider's construction.
        retrofitLazy = LazyKt.lazy(() -> {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(decodeString(337758359820811137L));
            builder.addConverterFactory(GsonConverterFactory.create());
            return builder.build();
        });

        // A private preferences file holding the cache that the getWeather and fetch methods
        // share.
        preferencesLazy = LazyKt.lazy(() -> context.getSharedPreferences(decodeString(337759923188906881L), Context.MODE_PRIVATE));
    }

    public final SharedPreferences getPrefs() {
        return (SharedPreferences) preferencesLazy.getValue();
    }

    /**
     * The service's API, or null (after telling the callback onError) when the client cannot be
     * built.
     */
    private WeatherApi createApi(WeatherCallback callback) {
        // Kotlin's default lazy does not keep an initializer's exception, so after a failed build
        // a later request tries to build the client again.
        try {
            return ((Retrofit) retrofitLazy.getValue()).create(WeatherApi.class);
        } catch (IllegalArgumentException e) {
            callback.onError();
            return null;
        }
    }

    /**
     * A reading has a temperature and at least one condition.
     */
    private static boolean hasReading(WeatherResponse weather) {
        // Checked before anything is saved, so the getTemp() and get(0) calls in the fetch methods
        // cannot hit a null or an empty list; a body with an empty condition list fails here.
        return weather != null && weather.getMain() != null && weather.getMain().getTemp() != null
                && weather.getWeather() != null && !weather.getWeather().isEmpty()
                && weather.getWeather().get(0).getId() != null;
    }

    public static final void saveTimestamp(OwmWeatherProvider provider, long timestamp) {
        // Each save method commits its own editor, so time, temperature and code are three
        // separate writes; commit finishes before returning and its boolean result is ignored.
        SharedPreferences.Editor editor = PreferenceHelper.edit(337759884534201217L, provider.getPrefs());
        editor.putLong(decodeString(337759815814724481L), timestamp);
        editor.commit();
    }

    public static final void saveTemperature(OwmWeatherProvider provider, Double temp) {
        SharedPreferences.Editor editor = PreferenceHelper.edit(337759107145120641L, provider.getPrefs());
        // SharedPreferences has no double type, so the exact bit pattern goes in a long; 21.5
        // comes back from longBitsToDouble as 21.5 with no rounding. A null temperature is written
        // as 0L, the bits of 0.0.
        editor.putLong(decodeString(337759038425643905L), temp != null ? Double.doubleToRawLongBits(temp) : 0L);
        editor.commit();
    }

    public static final void saveWeatherCode(OwmWeatherProvider provider, Integer code) {
        SharedPreferences.Editor editor = PreferenceHelper.edit(337758789317540737L, provider.getPrefs());
        // A null code deletes the entry instead of writing a number.
        if (code != null) {
            editor.putInt(decodeString(337758720598064001L), code);
        } else {
            editor.remove(decodeString(337758638993685377L));
        }
        editor.commit();
    }

    // The temperature is stored as raw long bits; null when nothing was saved yet.
    public final Double getCachedTemperature() {
        double temp = Double.longBitsToDouble(getPrefs().getLong(decodeString(337759278943812481L), 0L));
        // The value read with default 0L (0.0) is returned only when the contains check finds its
        // key.
        return getPrefs().contains(decodeString(337759193044466561L)) ? temp : null;
    }

    public final Integer getCachedWeatherCode() {
        int code = getPrefs().getInt(decodeString(337758952526297985L), 0);
        // As with the temperature, the default 0 is returned only when the contains check
        // succeeds, since 0 could itself be a stored code.
        return getPrefs().contains(decodeString(337758870921919361L)) ? code : null;
    }

    public final Drawable getWeatherIcon(int weatherCode) {
        final WeatherUtils.WeatherCondition condition;
        // Integer division groups codes by hundreds: 502 gives 5 (RAINY), 741 gives 7 (FOGGY)
        // while 721 is HAZY, 800 is CLEAR and 803 is CLOUDY. Groups 0, 1 and 4 and any negative
        // result fall to UNKNOWN.
        switch (weatherCode / 100) {
            case 2:
                condition = WeatherUtils.WeatherCondition.STORMY;
                break;
            case 3:
            case 5:
                condition = WeatherUtils.WeatherCondition.RAINY;
                break;
            case 6:
                condition = WeatherUtils.WeatherCondition.SNOWY;
                break;
            case 7:
                condition = weatherCode == 721 ? WeatherUtils.WeatherCondition.HAZY : WeatherUtils.WeatherCondition.FOGGY;
                break;
            case 8:
                condition = weatherCode == 800 ? WeatherUtils.WeatherCondition.CLEAR : WeatherUtils.WeatherCondition.CLOUDY;
                break;
            default:
                condition = WeatherUtils.WeatherCondition.UNKNOWN;
        }
        return WeatherUtils.getWeatherIcon(context, condition);
    }

    @Override
    public void getWeather(LatLng latlng, WeatherCallback callback) {
        long now = System.currentTimeMillis();
        // 10 * 60 * 1000 is 600,000 ms, ten minutes. With no stored time the default 0 makes the
        // difference the whole epoch time, so the data counts as stale.
        boolean isDataStale = now - getPrefs().getLong(decodeString(337759906009037697L), 0L) > 10 * 60 * 1000;

        double lastLat = Double.longBitsToDouble(getPrefs().getLong(decodeString(337759553821719425L), 0L));
        double lastLng = Double.longBitsToDouble(getPrefs().getLong(decodeString(337759515167013761L), 0L));
        // The stored coordinates come back from their long bits, each 0.0 when nothing is stored;
        // equality is left to LatLng's equals through Objects.equals.
        boolean locationChanged = !Objects.equals(latlng, new LatLng(lastLat, lastLng));

        // All four conditions must hold to answer from the cache; the cached getters are called
        // again for the reply rather than reusing the values checked here.
        if (!isDataStale && !locationChanged && getCachedTemperature() != null && getCachedWeatherCode() != null) {
            String formattedTemperature = WeatherUtils.formatTemperature(context, getCachedTemperature());
            callback.onSuccess(formattedTemperature, getWeatherIcon(getCachedWeatherCode()));
        } else {
            fetchWeatherByLocation(latlng, callback);
        }
    }

    @Override
    public void getWeather(String city, WeatherCallback callback) {
        long now = System.currentTimeMillis();
        boolean isDataStale = now - getPrefs().getLong(decodeString(337759906009037697L), 0L) > 10 * 60 * 1000;

        String lastCity = getPrefs().getString(decodeString(337759794339888001L), decodeString(337759751390215041L));
        // Objects.equals treats two nulls as equal, so a null city matches a null stored string.
        boolean cityChanged = !Objects.equals(lastCity, city);

        if (!isDataStale && !cityChanged && getCachedTemperature() != null && getCachedWeatherCode() != null) {
            String formattedTemperature = WeatherUtils.formatTemperature(context, getCachedTemperature());
            callback.onSuccess(formattedTemperature, getWeatherIcon(getCachedWeatherCode()));
        } else {
            fetchWeatherByCity(city, callback);
        }
    }

    public final void fetchWeatherByLocation(LatLng latlng, WeatherCallback callback) {
        // When the client cannot be built, createApi has already called onError, so returning here
        // keeps the callback from being called a second time.
        WeatherApi api = createApi(callback);
        if (api == null) {
            return;
        }
        // enqueue returns at once; the answer arrives later in onResponse or onFailure, and each
        // path there ends in one callback call.
        api.getWeatherByCoordinates(latlng.getLatitude(), latlng.getLongitude(), apiKey).enqueue(new Callback<WeatherResponse>() {
            @Override
            public void onResponse(Call<WeatherResponse> call, Response<WeatherResponse> response) {
                if (response.isSuccessful()) {
                    WeatherResponse weather = response.body();
                    if (hasReading(weather)) {
                        // The request's coordinates are stored as long bits, and one other entry
                        // is removed, in a single commit ahead of the reading itself.
                        SharedPreferences.Editor editor = PreferenceHelper.edit(337759472217340801L, getPrefs());
                        editor.putLong(decodeString(337759403497864065L), Double.doubleToRawLongBits(latlng.getLatitude()));
                        editor.putLong(decodeString(337759364843158401L), Double.doubleToRawLongBits(latlng.getLongitude()));
                        editor.remove(decodeString(337759321893485441L));
                        editor.commit();

                        saveTimestamp(OwmWeatherProvider.this, System.currentTimeMillis());
                        saveTemperature(OwmWeatherProvider.this, weather.getMain().getTemp());
                        // Only the first condition entry is used.
                        saveWeatherCode(OwmWeatherProvider.this, weather.getWeather().get(0).getId());
                        // The result is read back from the preferences just written rather than
                        // taken from the response, so the callback sees exactly what the cache
                        // holds.
                        String formattedTemperature = WeatherUtils.formatTemperature(context, getCachedTemperature());
                        callback.onSuccess(formattedTemperature, getWeatherIcon(getCachedWeatherCode()));
                    } else {
                        // No body, or one without a reading
                        callback.onError();
                    }
                } else {
                    // An error status is routed through onFailure so it ends in onError like a
                    // network failure; the exception built here with the HTTP code and body is not
                    // passed on by onFailure.
                    onFailure(call, new Exception(decodeString(337760258196355969L) + response.raw().code() + " " + response.body()));
                }
            }

            @Override
            public void onFailure(Call<WeatherResponse> call, Throwable t) {
                callback.onError();
            }
        });
    }

    public final void fetchWeatherByCity(String city, WeatherCallback callback) {
        WeatherApi api = createApi(callback);
        if (api == null) {
            return;
        }
        api.getWeatherByCity(city, apiKey).enqueue(new Callback<WeatherResponse>() {
            @Override
            public void onResponse(Call<WeatherResponse> call, Response<WeatherResponse> response) {
                // An error status, or an answer without a reading, ends in onError.
                WeatherResponse weather = response.body();
                if (!response.isSuccessful() || !hasReading(weather)) {
                    // For example a 404 status, or a 200 whose body lacks a main temperature, both
                    // reach onError through onFailure.
                    onFailure(call, new Exception(decodeString(337760258196355969L) + response.raw().code() + " " + weather));
                } else {
                    SharedPreferences.Editor editor = PreferenceHelper.edit(337759747095247745L, getPrefs());
                    // The city is stored and two other entries are removed in one commit, ahead of
                    // the time, temperature and code.
                    editor.putString(decodeString(337759678375771009L), city);
                    editor.remove(decodeString(337759635426098049L));
                    editor.remove(decodeString(337759596771392385L));
                    editor.commit();

                    saveTimestamp(OwmWeatherProvider.this, System.currentTimeMillis());
                    saveTemperature(OwmWeatherProvider.this, weather.getMain().getTemp());
                    saveWeatherCode(OwmWeatherProvider.this, weather.getWeather().get(0).getId());
                    String formattedTemperature = WeatherUtils.formatTemperature(context, getCachedTemperature());
                    callback.onSuccess(formattedTemperature, getWeatherIcon(getCachedWeatherCode()));
                }
            }

            @Override
            public void onFailure(Call<WeatherResponse> call, Throwable t) {
                callback.onError();
            }
        });
    }

    public interface WeatherApi {
        /**
         * The path starts with a slash, so Retrofit resolves it against the host of the base URL
         * and drops any path the base URL has; the annotated parameters are appended as query
         * pairs such as q=...&appid=....
         */
        @GET("/data/2.5/weather?")
        Call<WeatherResponse> getWeatherByCity(@Query("q") String city,
                                               @Query("appid") String apiKey);

        /**
         * Doubles go out in their Java string form, so lat 51.5 and lon -0.12 become
         * lat=51.5&lon=-0.12.
         */
        @GET("/data/2.5/weather?")
        Call<WeatherResponse> getWeatherByCoordinates(@Query("lat") double lat,
                                                      @Query("lon") double lon,
                                                      @Query("appid") String apiKey);
    }
}

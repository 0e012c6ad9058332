package com.android.launcher3;

import java.util.List;

/**
 * The part of the weather service's JSON answer the launcher reads: the temperature in kelvin
 * ({@code main.temp}) and the condition codes ({@code weather[].id}). Filled in by Gson.
 */
public class WeatherResponse {

    private Main main;

    private List<Weather> weather;

    public Main getMain() {
        return main;
    }

    public List<Weather> getWeather() {
        return weather;
    }

    /**
     * Measured values.
     */
    public static class Main {

        /** Kelvin. */
        private Double temp;

        /**
         * Boxed, so it is null when the JSON has no temp. Check before unboxing. For example,
         * 293.15 K is 20 °C.
         */
        public Double getTemp() {
            return temp;
        }
    }

    /**
     * One weather condition; its id's hundreds digit names the group (2xx storm ... 8xx clouds).
     */
    public static class Weather {

        private Integer id;

        /**
         * Null when the condition has no id. Dividing by 100 gives the group: 803 gives 8.
         */
        public Integer getId() {
            return id;
        }
    }
}

/*
 * Holds the daily forecast list. There are no setters, so the fields are filled by reflection, as
 * Gson does in the tests, or by Java deserialization.
 */
package com.brinedor.weather.ipc.data.api;

import java.io.Serializable;
import java.util.List;

/**
 * 每日天气预报
 */
public class WeatherDailyModel implements Serializable {
    private List<WeatherDailyInfo> weathers;

    public List<WeatherDailyInfo> getWeathers() {
        return weathers;
    }

    /**
     * One day's forecast, holding its high and low twice (the plain pair and the Fah pair) beside
     * its time and icon ID. It is Serializable so it can travel inside WeatherSetModel's Parcel.
     */
    public static class WeatherDailyInfo implements Serializable {
        private double tempMax;
        private double tempMin;
        private double tempMaxFah;
        private double tempMinFah;
        /**
         * Unix seconds.
         */
        private long dt;
        private int weatherIconID;

        public double getTempMax() {
            return tempMax;
        }

        public double getTempMin() {
            return tempMin;
        }

        public double getTempMaxFah() {
            return tempMaxFah;
        }

        public double getTempMinFah() {
            return tempMinFah;
        }

        public long getDt() {
            return dt;
        }

        public int getWeatherIconID() {
            return weatherIconID;
        }
    }
}

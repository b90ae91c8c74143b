/*
 * Describes the weather at one moment and serves both as the current conditions in WeatherSetModel
 * and as each hour in WeatherHoursModel. Temperature comes as a plain field and a Fah field. dt is
 * in seconds, so TimeFormatUtil multiplies it by 1000 before making a Date, and shows it in
 * timeZoneModel's zone.
 */
package com.brinedor.weather.ipc.data.api;

import java.io.Serializable;

/**
 * 当前或某一小时的天气, 由主app填充
 */
public class WeatherModel implements Serializable {
    private String city;
    private String weatherDesc;
    private double windSpeed;
    private int windDegrees;
    private double currentTemp;
    private double currentTempFah;
    private int weatherIconID;
    /**
     * Unix seconds.
     */
    private long dt;
    private TimeZoneModel timeZoneModel;

    public String getCity() {
        return city;
    }

    public String getWeatherDesc() {
        return weatherDesc;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public int getWindDegrees() {
        return windDegrees;
    }

    public double getCurrentTemp() {
        return currentTemp;
    }

    public double getCurrentTempFah() {
        return currentTempFah;
    }

    public int getWeatherIconID() {
        return weatherIconID;
    }

    public long getDt() {
        return dt;
    }

    public TimeZoneModel getTimeZoneModel() {
        return timeZoneModel;
    }
}

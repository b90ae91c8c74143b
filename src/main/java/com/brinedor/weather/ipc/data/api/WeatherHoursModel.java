/*
 * Holds the hourly forecast, with each entry a full WeatherModel that has its own time and
 * temperatures.
 */
package com.brinedor.weather.ipc.data.api;

import java.io.Serializable;
import java.util.List;

/**
 * 24小时天气预报
 */
public class WeatherHoursModel implements Serializable {
    private List<WeatherModel> hourWeatherList;

    public List<WeatherModel> getHourWeatherList() {
        return hourWeatherList;
    }
}

/*
 * Holds one WeatherSetModel shared by the whole process. getInstance creates the single instance
 * lazily under the class lock, and getWeatherSetModel returns null until setWeatherSetModel has
 * been called.
 */
package com.brinedor.weather;

import android.content.Context;

import com.brinedor.weather.ipc.data.WeatherSetModel;

/**
 * 保存主app最近一次传来的天气
 */
public class WeatherRepository {
    private static WeatherRepository instance;
    private WeatherSetModel weatherSetModel;

    public static synchronized WeatherRepository getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherRepository();
        }
        return instance;
    }

    public WeatherSetModel getWeatherSetModel() {
        return weatherSetModel;
    }

    public void setWeatherSetModel(WeatherSetModel weatherSetModel) {
        this.weatherSetModel = weatherSetModel;
    }
}

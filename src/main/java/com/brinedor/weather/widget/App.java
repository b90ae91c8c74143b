/*
 * Exposes the running Application through a static set in onCreate, so getInstance returns null
 * before onCreate runs. It also keeps the WeatherConfig that WeatherClientService stores on each
 * reply.
 */
package com.brinedor.weather.widget;

import android.app.Application;

import com.brinedor.weather.ipc.data.WeatherConfig;

public class App extends Application {
    private static App instance;
    /**
     * The last config that the main app sent; null until then.
     */
    private WeatherConfig weatherConfig;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public WeatherConfig getWeatherConfig() {
        return weatherConfig;
    }

    public void setWeatherConfig(WeatherConfig weatherConfig) {
        this.weatherConfig = weatherConfig;
    }
}

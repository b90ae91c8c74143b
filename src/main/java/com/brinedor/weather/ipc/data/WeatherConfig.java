package com.brinedor.weather.ipc.data;

import java.io.Serializable;

/**
 * 主app的设置
 */
public class WeatherConfig implements Serializable {
    /**
     * 0 Celsius, any other value Fahrenheit.
     */
    private int temperatureUnit;

    /**
     * Only deserialization sets this field, since there is no setter.
     */
    public int getTemperatureUnit() {
        return temperatureUnit;
    }
}

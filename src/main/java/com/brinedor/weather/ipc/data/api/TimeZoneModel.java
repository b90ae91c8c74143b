/*
 * Wraps one time-zone ID, which TimeFormatUtil passes to TimeZone.getTimeZone.
 */
package com.brinedor.weather.ipc.data.api;

import java.io.Serializable;

/**
 * 城市所在时区
 */
public class TimeZoneModel implements Serializable {
    private String timeZoneId;

    public String getTimeZoneId() {
        return timeZoneId;
    }
}

package com.brinedor.weather.widget.util;

import android.text.format.DateFormat;

import com.brinedor.weather.ipc.data.api.TimeZoneModel;
import com.brinedor.weather.widget.App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeFormatUtil {
    /**
     * 系统是否为12小时制
     */
    public static boolean is12HourFormat() {
        // Needs App.onCreate to have run, since the setting is read through the App instance.
        return !DateFormat.is24HourFormat(App.getInstance());
    }

    /**
     * @param dt Unix seconds, shown in the given zone
     */
    public static String formatTime(long dt, String pattern, TimeZoneModel timeZoneModel) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // timeZoneModel must not be null. An unknown ID makes TimeZone fall back to GMT.
        format.setTimeZone(TimeZone.getTimeZone(timeZoneModel.getTimeZoneId()));
        return format.format(new Date(dt * 1000L));
    }

    /**
     * @param dt Unix seconds
     * @return the short day name, e.g. "Mon"
     */
    public static String formatWeekDay(long dt) {
        // Uses the device's default zone, unlike formatTime, so near midnight the day can differ
        // from the city's.
        return new SimpleDateFormat("EEE", Locale.getDefault()).format(new Date(dt * 1000L));
    }
}

/*
 * Keeps the widget's weather data fresh with a repeating inexact alarm that fires back into this
 * receiver, which then asks WeatherClientService to fetch data. schedulePeriodicRefresh starts one
 * fetch at once and then re-arms the alarm, while cancelPeriodicRefresh disarms it. Both build the
 * same PendingIntent (this component, PERIODIC_ALARM_ACTION, request code 0), so they address the
 * same alarm. Fetching on an alarm and scheduling are both skipped while ConfigGate is off.
 */
package com.brinedor.weather.widget.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.brinedor.weather.widget.util.AppStatusUtil;
import com.brinedor.weather.widget.ConfigGate;
import com.brinedor.weather.widget.service.WeatherClientService;

/**
 * 定时刷新广播接收者
 */
public class PeriodicRefreshReceiver extends BroadcastReceiver {
    public static final int ONE_SECOND_MS = 1000;
    public static final int ONE_MINUTE_MS = ONE_SECOND_MS * 60;
    /**
     * Plain int arithmetic: 1000 * 60 * 60 = 3,600,000, well inside int range.
     */
    public static final int ONE_HOUR_MS = ONE_MINUTE_MS * 60;
    /**
     * 1000 s, about 16.7 minutes.
     */
    public static final long RETRY_DELAY_MS = 1000L * ONE_SECOND_MS;
    public static final String PERIODIC_ALARM_ACTION =
            "com.weather.widget" +
            ".WeatherClockForecastWidget.receiver.action.widget.PERIODIC_ALARM";

    @Override
    public void onReceive(Context context, Intent intent) {
        //全局控制开关
        if(!ConfigGate.isEnabled()){
            return;
        }
        // Both switches are checked before the intent itself, so an alarm that arrives while
        // either is off is dropped, and no fetch happens until a later alarm passes them.
        if(!AppStatusUtil.shouldRefresh(context)){
            return;
        }
        if(intent == null){
            return;
        }
        String action = intent.getAction();
        if(action == null){
            return;
        }
        switch (action) {
        case PERIODIC_ALARM_ACTION:
            WeatherClientService.start(context, "com.weather.widget.WeatherClockForecastWidgetservice.REQUEST_WEATHER_DAT");
            break;
        default:
            break;
        }
    }

    /**
     * 定时刷新
     * @param context
     */
    public static void schedulePeriodicRefresh(Context context) {
        //全局控制开关
        if(!ConfigGate.isEnabled()){
            return;
        }
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The fetch is started before the alarm is set, so every call, including those from the
        // screen-on and refresh-click paths, triggers an immediate request.
        WeatherClientService.start(context, "com.weather.widget.WeatherClockForecastWidgetservice.REQUEST_WEATHER_DAT");
        final Intent intent = new Intent(context, PeriodicRefreshReceiver.class)
                .setAction(PERIODIC_ALARM_ACTION);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Cancelling first makes repeated calls replace the alarm instead of adding another, and
        // each call restarts the countdown. For example, a call at elapsed 1,000,000 ms gives a
        // first fire near 2,800,000 ms and then roughly every 30 minutes, with the system free to
        // shift each one.
        alarmManager.cancel(pi);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HALF_HOUR, AlarmManager.INTERVAL_HALF_HOUR, pi);
    }

    /**
     * 取消定时刷新
     * @param context
     */
    public static void cancelPeriodicRefresh(Context context) {
        // This method is not gated by ConfigGate, so the alarm can be cleared even while the
        // global switch is off.
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, PeriodicRefreshReceiver.class).setAction(PERIODIC_ALARM_ACTION);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pi);
    }
}

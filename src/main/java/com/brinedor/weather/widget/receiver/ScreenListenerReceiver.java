/*
 * Turns screen-on events into a widget refresh at most once per ten minutes, using a "screen_on"
 * timestamp kept in PrefsHelper; screen-off events do nothing.
 */
package com.brinedor.weather.widget.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinedor.weather.widget.util.AppStatusUtil;
import com.brinedor.weather.widget.util.PrefsHelper;

/**
 * 锁屏改变广播接收者
 */
public class ScreenListenerReceiver extends BroadcastReceiver {

    private static final String TAG = "ScreenListenerReceiver";
    private static final long SCREEN_ON_INTERVAL_MS = 10L * PeriodicRefreshReceiver.ONE_MINUTE_MS;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case Intent.ACTION_SCREEN_OFF:
                break;
            case Intent.ACTION_SCREEN_ON:
                refreshOnScreenOn(context);
                break;
        }
    }

    private void refreshOnScreenOn(Context context) {
        // The default of 0 lets the first screen-on always pass. If the last refresh was at
        // 12:00:00, a screen-on at 12:09:00 gives 540,000 ms, which is below 600,000, so nothing
        // happens; at 12:10:00 it runs. If the clock is set back, the difference goes negative and
        // refreshes wait until the clock passes the stored time.
        long lastScreenOnTs = PrefsHelper.getLong(context, "screen_on", 0L);
        long currentTs = System.currentTimeMillis();
        if (currentTs - lastScreenOnTs >= SCREEN_ON_INTERVAL_MS) {
            // The timestamp is stored before any work, so a burst of screen-on events inside the
            // window is skipped.
            PrefsHelper.putLong(context,"screen_on", currentTs);
            if(AppStatusUtil.isMainAppInstalled(context)){
                PeriodicRefreshReceiver.schedulePeriodicRefresh(context);
            }else {
                // Without the main app, this sends the action that WidgetProvider.onReceive maps
                // to showRefreshing.
                WidgetProvider.sendBroadcastAction(context, "com.weather.widget.WeatherClockForecastWidget.CLICK_REFRESH");
            }
        }
    }
}

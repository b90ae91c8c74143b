/*
 * Reacts to package install and removal broadcasts, but only for the main weather app's package;
 * other packages are ignored. On any install after the first, it broadcasts INSTALLED_MAINAPP and
 * reschedules the periodic refresh. On the first recorded install it also logs an event, and when
 * AppStatusUtil reports the app as present it starts that app and reschedules. On removal it logs
 * the event and broadcasts REMOVE_MAINAPP, so the widget can rebind its buttons. A
 * "first_installed" boolean kept in PrefsHelper tells the first install apart from later ones.
 */
package com.brinedor.weather.widget.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.brinedor.weather.widget.util.EventTracker;
import com.brinedor.weather.widget.util.AppStatusUtil;
import com.brinedor.weather.widget.util.PrefsHelper;

/**
 * 安装广播接收者
 */
public class InstallationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Package broadcasts carry the package as a package: URI, so a broadcast with no data URI
        // has nothing to compare and is dropped.
        if(intent == null || intent.getData() == null){
            return;
        }
        String action = intent.getAction();
        // For a URI such as package:com.example.app, the scheme-specific part is the bare package
        // name that the cases below compare against.
        String packageName= intent.getData().getSchemeSpecificPart();
        switch (action) {
            case Intent.ACTION_PACKAGE_ADDED:
                if("com.brinedor.temperature.weather".equals(packageName)) {
                    //激活主app只统计第一次
                    boolean hasInstalled = PrefsHelper.getBoolean(context, "first_installed", false);
                    // The flag is stored before anything else runs, so a reinstall after removal
                    // never logs or relaunches again; it only tells the widget and reschedules.
                    if (!hasInstalled) {
                        PrefsHelper.putBoolean(context,"first_installed", true);
                        //激活主app
                        EventTracker.logEvent("激活天气主app");
                        WidgetProvider.sendBroadcastAction(context, "com.weather.widget.WeatherClockForecastWidget.INSTALLED_MAINAPP");
                        // Launching and scheduling both depend on AppStatusUtil reporting the app
                        // as present; if it does not, only the flag, the event and the broadcast
                        // take effect on this first install.
                        if(AppStatusUtil.isMainAppInstalled(context)){
                            PackageManager packageManager = context.getPackageManager();
                            try {
                                Intent launchIntent = packageManager.getLaunchIntentForPackage("com.brinedor.temperature.weather");
                                // NEW_TASK is needed to start an activity from a receiver context.
                                // If getLaunchIntentForPackage returns null, this call throws, the
                                // empty catch swallows it, and the scheduling below still runs.
                                launchIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(launchIntent);
                            } catch (Exception e) {
                            }
                            PeriodicRefreshReceiver.schedulePeriodicRefresh(context);
                        }
                    } else {
                        WidgetProvider.sendBroadcastAction(context, "com.weather.widget.WeatherClockForecastWidget.INSTALLED_MAINAPP");
                        PeriodicRefreshReceiver.schedulePeriodicRefresh(context);
                    }
                }
                break;
            case Intent.ACTION_PACKAGE_REMOVED:
                if("com.brinedor.temperature.weather".equals(packageName)){
                    //移除主app
                    EventTracker.logEvent("移除主天气app");
                    WidgetProvider.sendBroadcastAction(context, "com.weather.widget.WeatherClockForecastWidget.REMOVE_MAINAPP");
                }
                break;
            default:
                break;
        }
    }
}

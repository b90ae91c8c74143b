/*
 * Answers two yes-or-no questions: whether the main app's package is installed, and whether any
 * widget from WidgetProvider is currently placed.
 */
package com.brinedor.weather.widget.util;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.brinedor.weather.widget.receiver.WidgetProvider;

public class AppStatusUtil {
    public static final String MAIN_APP_PACKAGE = "com.brinedor.temperature.weather";

    /**
     * 主app是否已安装
     */
    public static boolean isMainAppInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // reaching the next line means the package is present.
            context.getPackageManager().getPackageInfo(MAIN_APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 桌面上是否有小部件
     */
    public static boolean shouldRefresh(Context context) {
        ComponentName provider = new ComponentName(context, WidgetProvider.class);
        return AppWidgetManager.getInstance(context).getAppWidgetIds(provider).length > 0;
    }
}

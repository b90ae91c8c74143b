/*
 * Draws the home-screen weather widget and reacts to its lifecycle and to custom action
 * broadcasts. Weather arrives either as a WeatherSetModel in an ACTION_UPDATE_WEATHER broadcast or
 * from WeatherRepository during onUpdate. renderWeather turns it into RemoteViews showing current
 * conditions, up to four hourly entries and today's range plus up to two later days. Every change
 * goes out through partiallyUpdateAppWidget to all widget ids of this provider, so each helper
 * touches only the views it sets. The settings icon and weather area are bound to
 * WeatherClientService actions that depend on whether the main app is present. The periodic alarm
 * is scheduled on enable, update and refresh, and cancelled on disable.
 */
package com.brinedor.weather.widget.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import com.brinedor.weather.WeatherRepository;
import com.brinedor.weather.ipc.data.WeatherConfig;
import com.brinedor.weather.ipc.data.WeatherSetModel;
import com.brinedor.weather.ipc.data.api.WeatherDailyModel;
import com.brinedor.weather.ipc.data.api.WeatherHoursModel;
import com.brinedor.weather.ipc.data.api.WeatherModel;
import com.brinedor.weather.widget.App;
import com.brinedor.weather.widget.R;
import com.brinedor.weather.widget.util.EventTracker;
import com.brinedor.weather.widget.util.BitmapHelper;
import com.brinedor.weather.widget.util.AppStatusUtil;
import com.brinedor.weather.widget.util.FontHelper;
import com.brinedor.weather.widget.util.PrefsHelper;
import com.brinedor.weather.widget.util.TimeFormatUtil;
import com.brinedor.weather.widget.service.WeatherClientService;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 小部件的广播接收者
 */
public class WidgetProvider extends AppWidgetProvider {
    /**
     * Set by renderWeather once a model with a WeatherModel arrives, and read by onUpdate to skip
     * loading from WeatherRepository; as an instance field it is not shared with other instances
     * of the provider.
     */
    private boolean hasWeatherData = false;
    /**
     * Holds the last path read by refreshBackground and is only read within that method.
     */
    private String backgroundPath;

    /**
     * Builds an implicit broadcast with only the action set, so which receivers get it depends on
     * their declared filters. Any exception from sendBroadcast is printed and ignored so the
     * caller carries on.
     */
    public static void sendBroadcastAction(Context context, String action){
        try {
            Intent intent = new Intent(action);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches the standard widget broadcasts to onUpdate, onEnabled,
        // onDeleted and onDisabled. The switch below then handles the custom actions, and anything
        // else falls to default.
        super.onReceive(context, intent);
        switch (intent.getAction()) {
            case "com.weather.widget.WeatherClockForecastWidget.CLICK_REFRESH":
                EventTracker.logEvent("点击刷新按钮");
                showRefreshing(context);
                break;
            case "com.weather.widget.WeatherClockForecastWidget.ACTION_UPDATE_WEATHER":
                // The model arrives as a Parcelable extra. The -1 passed as the widget id does not
                // narrow anything, because renderWeather pushes to every widget id of this
                // provider.
                WeatherSetModel weatherSetModel = intent.getParcelableExtra("INTENT_KEY_DATA");
                renderWeather(context, -1, weatherSetModel);
                break;
            case "com.weather.widget.WeatherClockForecastWidget.REMOVE_MAINAPP":
                EventTracker.logEvent("移除主天气app");
                // Without the main app, the settings icon becomes the logo, and both it and the
                // weather area send CLICK_WIDGET to the service.
                bindLogoClick(context);
                bindLayoutClickGuarded(context);
                break;
            case "com.weather.widget.WeatherClockForecastWidget.INSTALLED_MAINAPP":
                // With the main app, the icon becomes the settings icon and sends CLICK_SETTING,
                // while the weather area still sends CLICK_WIDGET.
                bindSettingsClick(context);
                bindLayoutClick(context);
                break;
            //刷新皮肤
            case "com.weather.widget.WeatherClockForecastWidget.CLICK_SKIN":
                refreshBackground(context);
                break;
            default:
                break;
        }
    }

    private void refreshBackground(Context context) {
        // A null or empty stored path leaves the current background untouched. Otherwise the
        // decoded file is processed and only the widget_background view is replaced.
        backgroundPath = PrefsHelper.getString(
                context, "KEY_LASTEST_WIDGET_BACKGROUND", null);
        if (backgroundPath != null && !backgroundPath.equals("")) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
            // A partial update: only the background changes, the rest of the widget stays.
            remoteViews.setImageViewBitmap(R.id.widget_background, BitmapHelper.processBitmap(BitmapHelper.decodeFile
                    (backgroundPath), 2));
            ComponentName componentName = new ComponentName(context, WidgetProvider.class);
            AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(AppWidgetManager.getInstance(context).getAppWidgetIds(componentName), remoteViews);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Every update request re-arms the alarm and, through schedulePeriodicRefresh, also starts
        // a fetch.
        PeriodicRefreshReceiver.schedulePeriodicRefresh(context);
        // Falls back to the model held by the repository. If there is none, nothing is drawn here
        // and the widget waits for an ACTION_UPDATE_WEATHER broadcast.
        if(!hasWeatherData) {
            WeatherRepository weatherRepository = WeatherRepository.getInstance(context);
            WeatherSetModel weatherSetModel = weatherRepository.getWeatherSetModel();
            if (weatherSetModel != null) {
                renderWeather(context, 0, weatherSetModel);
            }
        }
    }

    @Override

    public void onEnabled(Context context) {
        super.onEnabled(context);
        EventTracker.logEvent("添加桌面小部件");
        // Adding the first widget also starts an immediate fetch, because schedulePeriodicRefresh
        // does so before arming the alarm.
        PeriodicRefreshReceiver.schedulePeriodicRefresh(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        EventTracker.logEvent("移除桌面小部件");
        // Runs when the last widget is removed. The service is stopped and the alarm cancelled
        // before the superclass call, so no further alarm can restart a fetch.
        WeatherClientService.stop(context);
        //取消闹钟
        PeriodicRefreshReceiver.cancelPeriodicRefresh(context);
        super.onDisabled(context);
    }

    /**
     * 5秒后恢复开始样式
     * @param context
     */
    private void showRefreshing(Context context) {
        final RemoteViews remoteViews ;
        // Loading state: the refresh icon is made INVISIBLE, so it keeps its space, and the
        // progress view is shown. Both take effect through the partial update at the end of the
        // method.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
        final ComponentName componentName = new ComponentName(context, WidgetProvider.class);
        remoteViews.setViewVisibility(R.id.iv_refresh, View.INVISIBLE);
        remoteViews.setViewVisibility(R.id.progress, View.VISIBLE);
        // Starts a fetch right away and resets the 30-minute alarm countdown.
        PeriodicRefreshReceiver.schedulePeriodicRefresh(context);
        final Timer timer = new Timer();
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread 5,000 ms after scheduling and restores the
                // refresh icon whether or not new data has arrived by then.
                final RemoteViews remoteViews;
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
                final ComponentName componentName = new ComponentName(context, WidgetProvider.class);
                remoteViews.setViewVisibility(R.id.iv_refresh, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.progress, View.GONE);
                AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(AppWidgetManager.getInstance(context).getAppWidgetIds(componentName), remoteViews);
                // With the single task done, cancelling lets the timer's thread end.
                timer.cancel();
            }
        };
        // A new Timer thread per click, ended once its restore has run; quick repeated clicks each
        // queue a restore.
        timer.schedule(task, 5 * PeriodicRefreshReceiver.ONE_SECOND_MS);
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(AppWidgetManager.getInstance(context).getAppWidgetIds(componentName), remoteViews);
    }

    /**
     * Returns without drawing if the model, its WeatherModel or the app's WeatherConfig is null.
     * hasWeatherData is set before the config check, so a missing config still marks data as
     * received.
     */
    public void renderWeather(final Context context, int appWidgetId, WeatherSetModel model) {
        if(model == null) return;
        WeatherModel weatherModel = model.getWeatherModel();
        if (weatherModel == null) return;
        hasWeatherData = true;
        WeatherConfig weatherConfig = App.getInstance().getWeatherConfig();
        if (weatherConfig == null)return;
        ComponentName componentName = new ComponentName(context, WidgetProvider.class);
        // A fresh RemoteViews is filled here and sent once at the end, while refreshBackground and
        // the click-binding helpers each send their own separate partial updates.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
        remoteViews.setViewVisibility(R.id.icon_weather, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.relativeLayout, View.VISIBLE);
        //修改桌面的时候异常处理
        remoteViews.setViewVisibility(R.id.loading_error,View.GONE);
        remoteViews.setTextViewText(R.id.city, weatherModel.getCity());
        remoteViews.setTextViewText(R.id.tv_desc, weatherModel.getWeatherDesc());
        // Wind speed is rounded half up to two places (4.128 becomes 4.13) and formatted together
        // with the wind degrees through R.string.wind.
        BigDecimal bigDecimal = new BigDecimal(weatherModel.getWindSpeed());
        float windSpeed = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        String format = context.getResources().getString(R.string.wind);
        remoteViews.setTextViewText(R.id.tv_wind, String.format(format, weatherModel.getWindDegrees(), windSpeed));
        String feelsLike = context.getResources().getString(R.string.feels_like);
        // A temperature unit of 0 picks the Celsius value and any other value picks Fahrenheit;
        // the int cast truncates toward zero, so 21.8 shows as 21° and -3.7 as -3°. The same rule
        // applies to every temperature below.
        remoteViews.setTextViewText(R.id.tv_feels, feelsLike + String.format(Locale.ENGLISH, "%d°", (int) (weatherConfig.getTemperatureUnit() == 0 ? weatherModel.getCurrentTemp() : weatherModel.getCurrentTempFah())));
        refreshBackground(context);
        // The main temperature is drawn into a white bitmap in the FontHelper typeface at
        // R.dimen.widget_sp pixels, then set as an image instead of text.
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.widget_sp);
        remoteViews.setImageViewResource(R.id.icon_weather, getWeatherIconRes(weatherModel.getWeatherIconID()));
        if (weatherConfig.getTemperatureUnit() == 0){
            Bitmap bitmap = BitmapHelper.createTextBitmap(context,String.format(Locale.ENGLISH, "%d°", (int)weatherModel.getCurrentTemp()),FontHelper.getTypeface(), textSize, Color.WHITE);
            remoteViews.setImageViewBitmap(R.id.temp,bitmap);
        }else {
            Bitmap bitmap = BitmapHelper.createTextBitmap(context,String.format(Locale.ENGLISH, "%d°", (int)weatherModel.getCurrentTempFah()),FontHelper.getTypeface(), textSize, Color.WHITE);
            remoteViews.setImageViewBitmap(R.id.temp,bitmap);
        }

        //点击事件
        bindClickActions(context, remoteViews);
        //更新今天24小时天气预报
        WeatherHoursModel weatherHoursModel = model.getHoursModel();
        if (weatherHoursModel != null && weatherHoursModel.getHourWeatherList() != null) {
            // Clearing the container first keeps children from earlier renders from piling up
            // under the new ones.
            remoteViews.removeAllViews(R.id.ll_time_weather);
            List<WeatherModel> hourWeatherModels ;
            // At most four hourly entries are shown: a list of 10 yields items 0 to 3, a list of 3
            // shows all three, and an empty list leaves the row cleared.
            if(weatherHoursModel.getHourWeatherList().size()>4){
                 hourWeatherModels = weatherHoursModel.getHourWeatherList().subList(0,4);//获取4个
            }else {
                 hourWeatherModels = weatherHoursModel.getHourWeatherList();
            }
            for (int i=0;i < hourWeatherModels.size(); i++) {
                WeatherModel hourWeather = hourWeatherModels.get(i);
                final RemoteViews remoteViewChild = new RemoteViews(context.getPackageName(), R.layout.hourly_item);
                if (weatherConfig.getTemperatureUnit() == 0){
                    remoteViewChild.setTextViewText(R.id.item_temp, String.format(Locale.ENGLISH, "%d°", (int) hourWeather.getCurrentTemp()));
                }else {
                    remoteViewChild.setTextViewText(R.id.item_temp, String.format(Locale.ENGLISH, "%d°", (int) hourWeather.getCurrentTempFah()));
                }
                String timePattern = "HH:mm";
                // The pattern switches to h:mm when TimeFormatUtil reports a 12-hour setting, and
                // each entry's own time zone model goes to formatTime.
                if (TimeFormatUtil.is12HourFormat()) {
                    timePattern = "h:mm";
                }
                remoteViewChild.setTextViewText(R.id.item_week,TimeFormatUtil.formatTime(hourWeather.getDt(),timePattern,hourWeather.getTimeZoneModel()));
                remoteViewChild.setImageViewResource(R.id.item_weather, getWeatherIconRes(hourWeather.getWeatherIconID()));
                remoteViews.addView(R.id.ll_time_weather, remoteViewChild);
            }
        }
        //refresh daily weather forecast.

        WeatherDailyModel weatherDailyModel = model.getDailyModel();
        if (weatherDailyModel != null && weatherDailyModel.getWeathers() != null) {
            remoteViews.removeAllViews(R.id.ll_week_weather);
            List<WeatherDailyModel.WeatherDailyInfo> dailyWeatherModels ;
            // At most three days are used. With 7 days, day 0 fills today's max and min, and days
            // 1 and 2 become row items with max/min and weekday. With a single day only today's
            // values change and the row stays empty.
            if(weatherDailyModel.getWeathers().size()>3){
                dailyWeatherModels = weatherDailyModel.getWeathers().subList(0,3);//获取3天天气预报
            }else {
                dailyWeatherModels = weatherDailyModel.getWeathers();
            }
            for (int i=0;i<dailyWeatherModels.size();i++) {
                WeatherDailyModel.WeatherDailyInfo dailyWeather = dailyWeatherModels.get(i);
                if (i == 0) {
                    if (weatherConfig.getTemperatureUnit() == 0) {
                        remoteViews.setTextViewText(R.id.tv_max, String.format(Locale.ENGLISH, "%d°", (int) dailyWeather.getTempMax()));
                        remoteViews.setTextViewText(R.id.tv_min, String.format(Locale.ENGLISH, "%d°", (int) dailyWeather.getTempMin()));
                    } else {
                        remoteViews.setTextViewText(R.id.tv_max, String.format(Locale.ENGLISH, "%d°", (int) dailyWeather.getTempMaxFah()));
                        remoteViews.setTextViewText(R.id.tv_min, String.format(Locale.ENGLISH, "%d°", (int) dailyWeather.getTempMinFah()));
                    }
                } else {
                    final RemoteViews remoteViewChild = new RemoteViews(context.getPackageName(), R.layout.item);
                    if (weatherConfig.getTemperatureUnit() == 0) {
                        remoteViewChild.setTextViewText(R.id.item_temp, String.format(Locale.ENGLISH, "%d°/%d°", (int) dailyWeather.getTempMax(), (int) dailyWeather.getTempMin()));
                    }else {
                        remoteViewChild.setTextViewText(R.id.item_temp, String.format(Locale.ENGLISH, "%d°/%d°", (int) dailyWeather.getTempMaxFah(), (int) dailyWeather.getTempMinFah()));
                    }
                    remoteViewChild.setTextViewText(R.id.item_week, TimeFormatUtil.formatWeekDay(dailyWeather.getDt()));
                    remoteViewChild.setImageViewResource(R.id.item_weather, getWeatherIconRes(dailyWeather.getWeatherIconID()));
                    remoteViews.addView(R.id.ll_week_weather, remoteViewChild);
                }
            }
        }
        // One push to all widget ids of this provider; views not set in this RemoteViews keep
        // whatever earlier updates put there.
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(AppWidgetManager.getInstance(context).getAppWidgetIds(componentName), remoteViews);
    }

    /**
     * Ids 1 to 19 map to icons, several of them sharing one. Zero, negatives and any id above 19
     * keep the R.mipmap.clear default.
     */
    public int getWeatherIconRes(int weatherIconId) {
        int weatherIconResId = R.mipmap.clear;
        switch (weatherIconId) {
            case 1:
                weatherIconResId = R.mipmap.nt_clear;
                break;
            case 2:
                weatherIconResId = R.mipmap.fewclouds;
                break;
            case 3:
                weatherIconResId = R.mipmap.nt_fewclouds;
                break;
            case 4:
                weatherIconResId = R.mipmap.scatteredclouds;
                break;
            case 5:
                weatherIconResId = R.mipmap.nt_scatteredclouds;
                break;
            case 6:
                weatherIconResId = R.mipmap.brokenclouds;
                break;
            case 7:
                weatherIconResId = R.mipmap.brokenclouds;
                break;
            case 8:
                weatherIconResId = R.mipmap.fog;
                break;
            case 9:
                weatherIconResId = R.mipmap.fog;
                break;
            case 10:
                weatherIconResId = R.mipmap.hazy;
                break;
            case 11:
                weatherIconResId = R.mipmap.rain;
                break;
            case 12:
                weatherIconResId = R.mipmap.rain;
                break;
            case 13:
                weatherIconResId = R.mipmap.rain;
                break;
            case 14:
                weatherIconResId = R.mipmap.rain;
                break;
            case 15:
                weatherIconResId = R.mipmap.snow;
                break;
            case 16:
                weatherIconResId = R.mipmap.tstorms;
                break;
            case 17:
                weatherIconResId = R.mipmap.snow;
                break;
            case 18:
                weatherIconResId = R.mipmap.snow;
                break;
            case 19:
                weatherIconResId = R.mipmap.rain;
                break;
            default:
                break;
        }
        return weatherIconResId;
    }

    /**
     * 启动天气App
     * @param context
     */
    public void launchMainApp(Context context) {
        try {
            // getLaunchIntentForPackage returns null when the package is absent or has no launcher
            // activity. The exception that follows is caught and printed, and nothing starts.
            Intent launchIntent = context.getPackageManager()
                    .getLaunchIntentForPackage("com.brinedor.temperature.weather");
            launchIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP  |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(launchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除主app后 桌面显示天气logo
     * @param context
     */
    public void bindLogoClick(Context context) {
        final RemoteViews remoteViews;
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
        remoteViews.setImageViewResource(R.id.iv_setting, R.mipmap.weather_logo);
        try {
            // PendingIntents are matched by intent action, component and request code. So
            // CLICK_WIDGET, CLICK_SETTING and CLICK_REFRESH stay distinct under request code 0,
            // while repeated binds reuse and update the same one through FLAG_UPDATE_CURRENT.
            remoteViews.setOnClickPendingIntent(R.id.iv_setting, PendingIntent.getService(context, 0, new Intent(context, WeatherClientService.class).setAction("com.weather.widget.WeatherClockForecastWidget.CLICK_WIDGET"), PendingIntent.FLAG_UPDATE_CURRENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        final ComponentName componentName = new ComponentName(context, WidgetProvider.class);
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(AppWidgetManager.getInstance(context).getAppWidgetIds(componentName), remoteViews);
    }

    /**
     * 安装完主app后 桌面显示setting logo
     * @param context
     */
    public void bindSettingsClick(Context context){
        final RemoteViews remoteViews;
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
        remoteViews.setImageViewResource(R.id.iv_setting, R.mipmap.icon_settings);
        remoteViews.setOnClickPendingIntent(R.id.iv_setting, PendingIntent.getService(context, 0, new Intent(context, WeatherClientService.class).setAction("com.weather.widget.WeatherClockForecastWidget.CLICK_SETTING"), PendingIntent.FLAG_UPDATE_CURRENT));
        final ComponentName componentName = new ComponentName(context, WidgetProvider.class);
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(AppWidgetManager.getInstance(context).getAppWidgetIds(componentName), remoteViews);
    }

    /**
     * 移除主app后  设置天气信息的点击事件
     * @param context
     */
    public void bindLayoutClickGuarded(Context context){
        final RemoteViews remoteViews;
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
        try {
            // Same CLICK_WIDGET target as bindLayoutClick; the two differ only in the try/catch
            // around building the PendingIntent.
            remoteViews.setOnClickPendingIntent(R.id.relativeLayout, PendingIntent.getService(context, 0, new Intent
                    (context, WeatherClientService.class).setAction("com.weather.widget.WeatherClockForecastWidget.CLICK_WIDGET"), PendingIntent
                    .FLAG_UPDATE_CURRENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        final ComponentName componentName = new ComponentName(context, WidgetProvider.class);
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(AppWidgetManager.getInstance(context).getAppWidgetIds(componentName), remoteViews);
    }

    /**
     * 安装主app后  设置天气信息的点击事件
     * @param context
     */
    public void bindLayoutClick(Context context){
        final RemoteViews remoteViews;
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
        remoteViews.setOnClickPendingIntent(R.id.relativeLayout, PendingIntent.getService(context, 0, new Intent
                (context, WeatherClientService.class).setAction("com.weather.widget.WeatherClockForecastWidget.CLICK_WIDGET"), PendingIntent
                .FLAG_UPDATE_CURRENT));
        final ComponentName componentName = new ComponentName(context, WidgetProvider.class);
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(AppWidgetManager.getInstance(context).getAppWidgetIds(componentName), remoteViews);
    }

    /**
     *  安装主app后  移除主app后  设置绑定的点击事件
     * @param context
     * @param remoteViews
     */
    private void bindClickActions(Context context, RemoteViews remoteViews) {
        // The icon and weather-area clicks are applied through the helpers' own partial updates,
        // not through remoteViews. Only the refresh click below rides on the views that
        // renderWeather pushes.
        if(!AppStatusUtil.isMainAppInstalled(context)){
            bindLogoClick(context);
        }else{
            bindSettingsClick(context);
        }
        if(!AppStatusUtil.isMainAppInstalled(context)){
            bindLayoutClickGuarded(context);
        }else{
            bindLayoutClick(context);
        }
        Intent serviceIntent = new Intent(context, WeatherClientService.class);
        serviceIntent.setAction("com.weather.widget.WeatherClockForecastWidget.CLICK_REFRESH");
        // The refresh icon goes to the service with CLICK_REFRESH, not to the CLICK_REFRESH
        // broadcast handled in onReceive.
        remoteViews.setOnClickPendingIntent(R.id.iv_refresh, PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }
}

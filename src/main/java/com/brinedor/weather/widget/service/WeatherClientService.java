/*
 * Turns widget intents into work. Refresh clicks go back to WidgetProvider, widget and setting
 * clicks open the main app, and fetch requests run only when the main app is installed. A fetch
 * binds the main app's weather service and sends one Messenger request. On the reply it stores the
 * config in App and the model in WeatherRepository, then broadcasts ACTION_UPDATE_WEATHER carrying
 * the model. While running, the service also receives screen on and off events.
 */
package com.brinedor.weather.widget.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.brinedor.weather.WeatherRepository;
import com.brinedor.weather.ipc.data.WeatherConfig;
import com.brinedor.weather.ipc.data.WeatherSetModel;
import com.brinedor.weather.widget.App;
import com.brinedor.weather.widget.receiver.ScreenListenerReceiver;
import com.brinedor.weather.widget.receiver.WidgetProvider;
import com.brinedor.weather.widget.util.AppStatusUtil;

/**
 * 小部件的后台服务: 处理点击, 向主app请求天气
 */
public class WeatherClientService extends Service {
    private ScreenListenerReceiver screenListenerReceiver;

    /**
     * Starting a service that is already running skips onCreate and only calls onStartCommand
     * again, so the screen receiver is registered once.
     */
    public static void start(Context context, String action) {
        context.startService(new Intent(context, WeatherClientService.class).setAction(action));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, WeatherClientService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // SCREEN_ON reaches only receivers registered at run time.
        screenListenerReceiver = new ScreenListenerReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenListenerReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenListenerReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service restarted by the system receives a null intent, and a switch on a null
        // string throws, hence this guard.
        if (intent == null || intent.getAction() == null) {
            return START_STICKY;
        }
        switch (intent.getAction()) {
            case "com.weather.widget.WeatherClockForecastWidget.CLICK_REFRESH":
                WidgetProvider.sendBroadcastAction(this, intent.getAction());
                break;
            case "com.weather.widget.WeatherClockForecastWidget.CLICK_WIDGET":
            case "com.weather.widget.WeatherClockForecastWidget.CLICK_SETTING":
                new WidgetProvider().launchMainApp(this);
                break;
            case "com.weather.widget.WeatherClockForecastWidgetservice.REQUEST_WEATHER_DAT":
                if (AppStatusUtil.isMainAppInstalled(this)) {
                    requestWeather();
                }
                break;
            default:
                break;
        }
        return START_STICKY;
    }

    /**
     * 绑定主app的天气服务, 发送一次请求, 收到回复后解绑
     */
    private void requestWeather() {
        // setPackage pins the implicit action to the main app, which Android requires before
        // binding to another app's service.
        Intent intent = new Intent("com.brinedor.temperature.weather.WEATHER_SERVICE")
                .setPackage(AppStatusUtil.MAIN_APP_PACKAGE);
        bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Kept because inside the Handler below, this refers to the Handler, while
                // unbindService needs the connection itself.
                final ServiceConnection connection = this;
                Message request = Message.obtain();
                // Replies are handled on the main thread. A fresh Messenger per fetch ties each
                // reply to its own connection, which is unbound after the first reply.
                request.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message reply) {
                        onWeatherReceived(reply.getData());
                        unbindService(connection);
                    }
                });
                try {
                    new Messenger(service).send(request);
                } catch (RemoteException e) {
                    // A failed send means no reply will ever come to unbind, so the connection is
                    // released here instead.
                    unbindService(connection);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, BIND_AUTO_CREATE);
    }

    private void onWeatherReceived(Bundle data) {
        // The Bundle was filled in another process, and without this class loader WeatherConfig
        // and WeatherSetModel could not be rebuilt from it.
        data.setClassLoader(getClassLoader());
        App.getInstance().setWeatherConfig((WeatherConfig) data.getSerializable("INTENT_KEY_CONFIG"));
        WeatherSetModel model = data.getParcelable("INTENT_KEY_DATA");
        // Kept so that a widget added later can show this weather before its own fetch returns.
        WeatherRepository.getInstance(this).setWeatherSetModel(model);
        sendBroadcast(new Intent("com.weather.widget.WeatherClockForecastWidget.ACTION_UPDATE_WEATHER")
                .putExtra("INTENT_KEY_DATA", model));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

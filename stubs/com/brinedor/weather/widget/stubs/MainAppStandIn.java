package com.brinedor.weather.widget.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.brinedor.weather.ipc.data.WeatherConfig;
import com.brinedor.weather.ipc.data.WeatherSetModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import org.robolectric.shadows.ShadowPackageManager;

/**
 * Stand-in for the main app, com.brinedor.temperature.weather, which is another program: an
 * installed package with a launcher activity, and its weather service, a Messenger that answers
 * each request with the WeatherSetModel and WeatherConfig read from a JSON file at that moment.
 */
public class MainAppStandIn {
    public static final String PACKAGE = "com.brinedor.temperature.weather";
    public static final String DEFAULT_JSON = "stubs/weather.json";
    private final Application app;
    public String jsonPath = DEFAULT_JSON;

    public MainAppStandIn(Application app) {
        this.app = app;
    }

    public void install() {
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        packageManager.getDeletedPackages().remove(PACKAGE);
        packageManager.installPackage(info);
        ComponentName launcher = new ComponentName(PACKAGE, PACKAGE + ".MainActivity");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
        Messenger service = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message request) {
                Message reply = Message.obtain();
                reply.getData().putParcelable("INTENT_KEY_DATA", read(jsonPath, "data", WeatherSetModel.class));
                reply.getData().putSerializable("INTENT_KEY_CONFIG", read(jsonPath, "config", WeatherConfig.class));
                try {
                    request.replyTo.send(reply);
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(PACKAGE + ".WEATHER_SERVICE").setPackage(PACKAGE),
                new ComponentName(PACKAGE, PACKAGE + ".WeatherService"), service.getBinder());
    }

    public void remove() {
        shadowOf(app.getPackageManager()).deletePackage(PACKAGE);
    }

    /**
     * One part of a weather JSON: "data" (a WeatherSetModel) or "config" (a WeatherConfig).
     */
    public static <T> T read(String path, String part, Class<T> type) {
        try (Reader reader = new FileReader(path)) {
            Gson gson = new Gson();
            return gson.fromJson(gson.fromJson(reader, JsonObject.class).get(part), type);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

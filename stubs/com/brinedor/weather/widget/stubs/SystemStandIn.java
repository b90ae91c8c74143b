/*
 * Loops over the main looper and Robolectric's started and stopped service queues until a pass
 * finds nothing, keeping one WeatherClientService alive between starts.
 */
package com.brinedor.weather.widget.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.brinedor.weather.widget.receiver.InstallationReceiver;
import com.brinedor.weather.widget.service.WeatherClientService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Stand-in for the system's part that Robolectric leaves out: running the services that were
 * started and stopping them, and handing the main app's package broadcasts to InstallationReceiver.
 */
public class SystemStandIn {
    private final Application app;
    private ServiceController<WeatherClientService> service;
    private int startId;

    public SystemStandIn(Application app) {
        this.app = app;
    }

    /**
     * Runs until nothing is left: queued broadcasts and messages, started and stopped services.
     */
    public void run() {
        ShadowApplication shadowApp = shadowOf(app);
        boolean busy = true;
        while (busy) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            Intent intent;
            while ((intent = shadowApp.getNextStartedService()) != null) {
                // Started services other than WeatherClientService are dropped here, where Android
                // would run them.
                if (intent.getComponent() == null
                        || !intent.getComponent().getClassName().equals(WeatherClientService.class.getName())) {
                    continue;
                }
                if (service == null) {
                    service = Robolectric.buildService(WeatherClientService.class, intent).create();
                }
                service.withIntent(intent).startCommand(0, ++startId);
                busy = true;
            }
            if (shadowApp.getNextStoppedService() != null && service != null) {
                service.destroy();
                service = null;
                busy = true;
            }
        }
    }

    public WeatherClientService service() {
        return service == null ? null : service.get();
    }

    public void packageBroadcast(String action) {
        new InstallationReceiver().onReceive(app, new Intent(action, Uri.parse("package:" + MainAppStandIn.PACKAGE)));
        run();
    }
}

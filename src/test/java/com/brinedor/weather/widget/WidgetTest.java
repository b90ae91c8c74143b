/*
 * Drives the widget through Robolectric. Widgets are created with the shadow AppWidgetManager,
 * every broadcast or click is followed by SystemStandIn.run, and results are read back from the
 * rendered views by id. Fetches are answered from a JSON file whose path serveCity can swap, so a
 * test can tell fresh data from kept data by the city alone. updateWeather instead pushes a model
 * and config directly, without any fetch.
 */
package com.brinedor.weather.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.weather.WeatherRepository;
import com.brinedor.weather.ipc.data.WeatherConfig;
import com.brinedor.weather.ipc.data.WeatherSetModel;
import com.brinedor.weather.widget.receiver.WidgetProvider;
import com.brinedor.weather.widget.stubs.MainAppStandIn;
import com.brinedor.weather.widget.stubs.SystemStandIn;
import com.brinedor.weather.widget.util.BitmapHelper;
import com.brinedor.weather.widget.util.FontHelper;
import com.brinedor.weather.widget.util.PrefsHelper;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * Prefix shared by the widget's broadcast actions; tests append a suffix such as
     * ACTION_UPDATE_WEATHER or CLICK_SKIN.
     */
    private static final String ACTION = "com.weather.widget.WeatherClockForecastWidget.";
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(app);
    private final AlarmManager alarms = app.getSystemService(AlarmManager.class);
    /**
     * Starts from the default JSON with nothing installed, so tests that never call install run as
     * if the main app were absent.
     */
    private final MainAppStandIn mainApp = new MainAppStandIn(app);
    private final SystemStandIn system = new SystemStandIn(app);

    @Before
    public void forgetKeptWeather() {
        // The repository is a static singleton that can outlive a test, so clearing it keeps one
        // test's weather from leaking into the next.
        WeatherRepository.getInstance(app).setWeatherSetModel(null);
    }

    /**
     * Returns the id only after system.run, so callers can read the new widget's views straight
     * away.
     */
    private int addWidget() {
        int id = shadowOf(widgets).createWidget(WidgetProvider.class, R.layout.weather_widget);
        system.run();
        return id;
    }

    /**
     * Reads from the view the shadow AppWidgetManager built for the widget, which carries the
     * updates applied to it so far.
     */
    private View view(int widgetId, int viewId) {
        return shadowOf(widgets).getViewFor(widgetId).findViewById(viewId);
    }

    private String text(int widgetId, int viewId) {
        return ((TextView) view(widgetId, viewId)).getText().toString();
    }

    /**
     * The row index must exist; otherwise getChildAt returns null and the lookup throws.
     */
    private String rowText(int widgetId, int listId, int row) {
        return ((TextView) ((ViewGroup) view(widgetId, listId)).getChildAt(row).findViewById(R.id.item_temp)).getText().toString();
    }

    /**
     * Each broadcast is followed by system.run so the assertions that follow see its effects.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        system.run();
    }

    /** Serves the default weather with its city replaced. */
    private void serveCity(String city) throws Exception {
        // String.replace swaps every occurrence, so serveCity("Porto") makes the next reply say
        // Porto while anything already shown still says Lisbon.
        Path json = Files.createTempFile("weather", ".json");
        Files.writeString(json, Files.readString(Path.of(MainAppStandIn.DEFAULT_JSON)).replace("Lisbon", city));
        mainApp.jsonPath = json.toString();
    }

    private Bitmap bitmap(int widgetId, int viewId) {
        return ((BitmapDrawable) ((ImageView) view(widgetId, viewId)).getDrawable()).getBitmap();
    }

    /**
     * Compares pixels because the ImageView holds a decoded BitmapDrawable, not a resource id that
     * could be checked directly.
     */
    private boolean shows(int widgetId, int viewId, int imageRes) {
        return bitmap(widgetId, viewId).sameAs(BitmapFactory.decodeResource(app.getResources(), imageRes));
    }

    /**
     * WeatherConfig has no setter, so Gson builds it from a tiny JSON object whose unquoted key
     * its lenient parser accepts. The config goes straight into App before the broadcast, as the
     * service would do.
     */
    private void updateWeather(int temperatureUnit, WeatherSetModel model) {
        App.getInstance().setWeatherConfig(new Gson().fromJson("{temperatureUnit: " + temperatureUnit + "}", WeatherConfig.class));
        broadcast(new Intent(ACTION + "ACTION_UPDATE_WEATHER").putExtra("INTENT_KEY_DATA", model));
    }

    /**
     * Each call removes the next started activity from the queue, so a second call sees a later
     * start, or null once none is left.
     */
    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Feeds one model in both units with no fetch. Unit 0 shows the plain values, for example
     * feels like 21°, high 24° and low 15°, while unit 1 shows the Fah ones: 71°, 75° and 59°. The
     * large temperature is an image, so it is compared against a text bitmap drawn with the same
     * typeface, size and colour.
     */
    @Test
    public void updateWeatherRendersInTheConfiguredUnit() {
        int id = addWidget();
        WeatherSetModel model = MainAppStandIn.read(MainAppStandIn.DEFAULT_JSON, "data", WeatherSetModel.class);
        updateWeather(0, model);
        assertEquals(View.GONE, view(id, R.id.loading_error).getVisibility());
        assertEquals("Lisbon", text(id, R.id.city));
        assertEquals("Few clouds", text(id, R.id.tv_desc));
        assertEquals("Wind 270° 3.46", text(id, R.id.tv_wind));
        assertEquals("Feels like 21°", text(id, R.id.tv_feels));
        assertEquals("24°", text(id, R.id.tv_max));
        assertEquals("15°", text(id, R.id.tv_min));
        assertEquals(4, ((ViewGroup) view(id, R.id.ll_time_weather)).getChildCount());
        assertEquals("22°", rowText(id, R.id.ll_time_weather, 0));
        assertEquals(2, ((ViewGroup) view(id, R.id.ll_week_weather)).getChildCount());
        assertEquals("19°/12°", rowText(id, R.id.ll_week_weather, 0));
        int size = app.getResources().getDimensionPixelSize(R.dimen.widget_sp);
        Bitmap temp = bitmap(id, R.id.temp);
        assertTrue(temp.sameAs(BitmapHelper.createTextBitmap(app, "21°", FontHelper.getTypeface(), size, Color.WHITE)));

        updateWeather(1, model);
        assertEquals("Feels like 71°", text(id, R.id.tv_feels));
        assertEquals("75°", text(id, R.id.tv_max));
        assertEquals("59°", text(id, R.id.tv_min));
        assertEquals("71°", rowText(id, R.id.ll_time_weather, 0));
        assertEquals("66°/53°", rowText(id, R.id.ll_week_weather, 0));
        temp = bitmap(id, R.id.temp);
        assertTrue(temp.sameAs(BitmapHelper.createTextBitmap(app, "71°", FontHelper.getTypeface(), size, Color.WHITE)));
    }

    /**
     * With no saved path, CLICK_SKIN leaves the very same background drawable in place. With a
     * saved 200 by 100 PNG, the background shows it at half width, 100 pixels, and pixel (50, 25)
     * falls inside the red area. A later refresh must bring in Porto while keeping the skin.
     */
    @Test
    public void skinShowsTheSavedBackgroundBehindTheWeatherAndNoneSavedKeepsIt() throws Exception {
        mainApp.install();
        int id = addWidget();
        Drawable plain = ((ImageView) view(id, R.id.widget_background)).getDrawable();
        broadcast(new Intent(ACTION + "CLICK_SKIN"));
        assertSame(plain, ((ImageView) view(id, R.id.widget_background)).getDrawable());

        File skin = new File(app.getFilesDir(), "skin.png");
        Bitmap red = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(skin)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // commit writes before returning, unlike apply, so the saved path is certainly there when
        // CLICK_SKIN is handled.
        app.getSharedPreferences(PrefsHelper.PREFS_NAME, 0).edit()
                .putString("KEY_LASTEST_WIDGET_BACKGROUND", skin.getPath()).commit();
        broadcast(new Intent(ACTION + "CLICK_SKIN"));
        Bitmap shown = bitmap(id, R.id.widget_background);
        assertEquals(100, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(50, 25));
        assertEquals("Lisbon", text(id, R.id.city));

        serveCity("Porto");
        view(id, R.id.iv_refresh).performClick();
        system.run();
        assertEquals("Porto", text(id, R.id.city));
        assertEquals(Color.RED, bitmap(id, R.id.widget_background).getPixel(50, 25));
    }

    /**
     * Adding a widget both schedules a repeating alarm and starts the service; the DISABLED
     * broadcast sent straight to WidgetProvider must cancel the one and stop the other.
     */
    @Test
    public void disablingTheLastWidgetCancelsTheAlarmAndStopsTheService() {
        addWidget();
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertNotNull(system.service());
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, WidgetProvider.class));
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertNull(system.service());
    }

    /**
     * The alarm repeats every half hour, and with the main app present the settings slot shows
     * icon_settings rather than weather_logo.
     */
    @Test
    public void addingTheWidgetSchedulesTheAlarmAndShowsTheMainAppWeather() {
        mainApp.install();
        int id = addWidget();
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, shadowOf(alarms).peekNextScheduledAlarm().interval);
        assertEquals("Lisbon", text(id, R.id.city));
        assertTrue(shows(id, R.id.iv_setting, R.mipmap.icon_settings));
    }

    /**
     * The second widget is read after only idling the main looper, with no system.run, while Porto
     * is already being served. It must still show Lisbon taken from WeatherRepository, which
     * proves it rendered kept data before any fetch returned.
     */
    @Test
    public void aSecondWidgetShowsTheKeptWeatherBeforeAnyFetchReturns() throws Exception {
        mainApp.install();
        addWidget();
        serveCity("Porto");
        int second = shadowOf(widgets).createWidget(WidgetProvider.class, R.layout.weather_widget);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Lisbon", text(second, R.id.city));
    }

    /**
     * No widget was added, so the test relies on the package-added broadcast alone to have
     * scheduled an alarm. Firing that alarm must start no service. Once a widget exists, the same
     * alarm fetches and Porto appears.
     */
    @Test
    public void theAlarmFetchesOnlyWithAWidgetOnTheHomeScreen() throws Exception {
        mainApp.install();
        system.packageBroadcast(Intent.ACTION_PACKAGE_ADDED);
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        int id = addWidget();
        serveCity("Porto");
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        system.run();
        assertEquals("Porto", text(id, R.id.city));
    }

    /**
     * The first SCREEN_ON fetches Porto. A second one moments later must not fetch, so the city
     * stays Porto even though Faro is now served, which is how the ten-minute limit shows up.
     */
    @Test
    public void screenOnFetchesAtMostOncePerTenMinutes() throws Exception {
        mainApp.install();
        int id = addWidget();
        serveCity("Porto");
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals("Porto", text(id, R.id.city));
        serveCity("Faro");
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals("Porto", text(id, R.id.city));
    }

    /**
     * Without the main app, SCREEN_ON shows the progress view but binds nothing, so no connection
     * is ever bound or unbound. The Lisbon weather pushed by updateWeather stays on screen.
     */
    @Test
    public void withoutTheMainAppScreenOnOnlyShowsTheSpinner() {
        int id = addWidget();
        updateWeather(0, MainAppStandIn.read(MainAppStandIn.DEFAULT_JSON, "data", WeatherSetModel.class));
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(View.VISIBLE, view(id, R.id.progress).getVisibility());
        assertEquals("Lisbon", text(id, R.id.city));
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());
    }

    /**
     * The first install fetches, swaps weather_logo for icon_settings and launches the main app,
     * and removal restores weather_logo. A reinstall fetches Porto and swaps the icon back but
     * launches nothing, so the widget must remember that the first launch already happened.
     */
    @Test
    public void theMainAppInstalledIsFetchedFromAndLaunchedOnlyTheFirstTime() throws Exception {
        int id = addWidget();
        assertTrue(shows(id, R.id.iv_setting, R.mipmap.weather_logo));
        mainApp.install();
        system.packageBroadcast(Intent.ACTION_PACKAGE_ADDED);
        assertTrue(shows(id, R.id.iv_setting, R.mipmap.icon_settings));
        assertEquals(MainAppStandIn.PACKAGE, nextActivity().getComponent().getPackageName());
        assertEquals("Lisbon", text(id, R.id.city));

        mainApp.remove();
        system.packageBroadcast(Intent.ACTION_PACKAGE_REMOVED);
        assertTrue(shows(id, R.id.iv_setting, R.mipmap.weather_logo));

        serveCity("Porto");
        mainApp.install();
        system.packageBroadcast(Intent.ACTION_PACKAGE_ADDED);
        assertNull(nextActivity());
        assertTrue(shows(id, R.id.iv_setting, R.mipmap.icon_settings));
        assertEquals("Porto", text(id, R.id.city));
    }

    /**
     * Both the relativeLayout view and the settings icon open the main app. Refresh must show the
     * progress view, make the refresh button INVISIBLE and still end with fresh Porto data.
     */
    @Test
    public void clicksOpenTheMainAppAndRefreshShowsTheSpinnerAndFetches() throws Exception {
        mainApp.install();
        int id = addWidget();
        view(id, R.id.relativeLayout).performClick();
        system.run();
        assertEquals(MainAppStandIn.PACKAGE, nextActivity().getComponent().getPackageName());
        view(id, R.id.iv_setting).performClick();
        system.run();
        assertEquals(MainAppStandIn.PACKAGE, nextActivity().getComponent().getPackageName());

        serveCity("Porto");
        view(id, R.id.iv_refresh).performClick();
        system.run();
        assertEquals(View.VISIBLE, view(id, R.id.progress).getVisibility());
        assertEquals(View.INVISIBLE, view(id, R.id.iv_refresh).getVisibility());
        assertEquals("Porto", text(id, R.id.city));
    }

    /**
     * setDataPosition(0) rewinds the parcel so reading starts at the first written value. Spot
     * checks cover all three parts: the city, the fifth hour's Fah temperature of 62.6, and the
     * fourth day's minimum of 8. Zero tolerance holds because the doubles travel unchanged.
     */
    @Test
    public void weatherSetModelComesOutOfAParcelAsItWentIn() {
        WeatherSetModel model = MainAppStandIn.read(MainAppStandIn.DEFAULT_JSON, "data", WeatherSetModel.class);
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        WeatherSetModel copy = WeatherSetModel.CREATOR.createFromParcel(parcel);
        assertEquals("Lisbon", copy.getWeatherModel().getCity());
        assertEquals(62.6, copy.getHoursModel().getHourWeatherList().get(4).getCurrentTempFah(), 0);
        assertEquals(8, copy.getDailyModel().getWeathers().get(3).getTempMin(), 0);
    }
}

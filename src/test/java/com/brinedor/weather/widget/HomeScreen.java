/*
 * The main app is installed before the widget is created so that the first fetch can reach its
 * service, and SystemStandIn.run is called before any view is read. Nothing is asserted, so the
 * run passes whatever the widget shows unless a view lookup or cast throws.
 */
package com.brinedor.weather.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.weather.widget.receiver.WidgetProvider;
import com.brinedor.weather.widget.stubs.MainAppStandIn;
import com.brinedor.weather.widget.stubs.SystemStandIn;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: plays the home screen with the main app's stand-in installed, adds the
 * widget, prints what it shows and saves it drawn to target/widget.png.
 * mvn test -Dtest=HomeScreen [-Dweather.json=other.json]
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen {
    @Test
    public void show() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainAppStandIn mainApp = new MainAppStandIn(app);
        // The path is resolved against the working directory, so the default file is found only
        // when the run starts from the project root.
        mainApp.jsonPath = System.getProperty("weather.json", MainAppStandIn.DEFAULT_JSON);
        mainApp.install();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int id = shadowOf(widgets).createWidget(WidgetProvider.class, R.layout.weather_widget);
        new SystemStandIn(app).run();
        View widget = shadowOf(widgets).getViewFor(id);
        // Each of these ids must name a TextView in the widget layout, or the cast throws.
        for (int viewId : new int[] {R.id.city, R.id.tv_desc, R.id.tv_wind, R.id.tv_feels, R.id.tv_max, R.id.tv_min}) {
            System.out.println(app.getResources().getResourceEntryName(viewId) + ": " + ((TextView) widget.findViewById(viewId)).getText());
        }
        for (int listId : new int[] {R.id.ll_time_weather, R.id.ll_week_weather}) {
            ViewGroup list = widget.findViewById(listId);
            // Every row of both lists is expected to contain an item_week and an item_temp text
            // view.
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println(app.getResources().getResourceEntryName(listId) + ": "
                        + ((TextView) list.getChildAt(i).findViewById(R.id.item_week)).getText() + " "
                        + ((TextView) list.getChildAt(i).findViewById(R.id.item_temp)).getText());
            }
        }
        Bitmap setting = ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.iv_setting)).getDrawable()).getBitmap();
        // Compares pixels against both candidate images, so the output names whichever one is
        // showing and prints nothing if neither matches.
        for (int image : new int[] {R.mipmap.icon_settings, R.mipmap.weather_logo}) {
            if (setting.sameAs(BitmapFactory.decodeResource(app.getResources(), image))) {
                System.out.println("settings slot: " + app.getResources().getResourceEntryName(image));
            }
        }
        // Measuring and laying out at the bitmap's exact 320 by 300 gives every child a size and
        // position before draw; without this step, children could be drawn with no size.
        widget.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 320, 300);
        Bitmap drawn = Bitmap.createBitmap(320, 300, Bitmap.Config.ARGB_8888);
        widget.draw(new Canvas(drawn));
        // The target folder must already exist, because FileOutputStream does not create
        // directories.
        try (FileOutputStream out = new FileOutputStream("target/widget.png")) {
            drawn.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

package com.brinedor.weather.widget.stubs;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Stand-in for the home screen's part of AppWidgetManager: Robolectric leaves
 * partiallyUpdateAppWidget empty, so here it reaches the widgets and, like the system's merge,
 * changes only what the views set, on top of what each widget shows.
 */
@Implements(AppWidgetManager.class)
public class ShadowWidgetManager extends ShadowAppWidgetManager {
    /**
     * Unlike Android, no check for an earlier full update.
     */
    @Implementation
    protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
        updateAppWidget(appWidgetIds, views);
    }
}

/*
 * Starts the ad and weather services once per application: a second call with any context of the
 * same app finds its application context already recorded and returns.
 */
package com.alredex.cot.core;

import android.content.Context;
import android.content.Intent;

import com.alredex.cot.service.RadiusAdService;
import com.alredex.cot.weather.WeatherService;

public class AppInitializer {

    private static Context initialized;

    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        if (app == initialized) {
            return;
        }
        initialized = app;
        app.startService(new Intent(app, RadiusAdService.class));
        app.startService(new Intent(app, WeatherService.class));
    }
}

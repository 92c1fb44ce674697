/*
 * Caches the last weather response in the private "data" preferences file; an empty string means
 * nothing is cached yet.
 */
package com.alredex.view;

import android.content.Context;
import android.content.SharedPreferences;

public class DataHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    public static String getCachedWeather(Context context) {
        return prefs(context).getString("weather", "");
    }

    public static void saveWeather(Context context, String weather) {
        // apply writes to disk in the background, but reads in this process see the new value at
        // once.
        prefs(context).edit().putString("weather", weather).apply();
    }
}

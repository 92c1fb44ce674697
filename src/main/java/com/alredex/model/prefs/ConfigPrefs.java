/*
 * Reads settings from the private "config" preferences file, with a fallback for each absent key.
 * The three keys fall back to empty strings, the weather interval to 3600 seconds, the weather
 * server to a built-in URL, and every placement switch to true. Tests write this same file
 * directly to change behaviour.
 */
package com.alredex.model.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPrefs {

    private static SharedPreferences prefs(Context context) {
        // Android returns the same cached instance for a name, so reopening the file on each call
        // reads shared in-memory values.
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static String getPrimaryKey(Context context) {
        return prefs(context).getString("primary_key", "");
    }

    public static String getSecondaryKey(Context context) {
        return prefs(context).getString("secondary_key", "");
    }

    public static String getTertiaryKey(Context context) {
        return prefs(context).getString("tertiary_key", "");
    }

    public static int getWeatherIntervalSeconds(Context context) {
        // WeatherTest expects an alarm 3600 * 1000 ms ahead when nothing is stored.
        return prefs(context).getInt("weather_interval", 3600);
    }

    public static String getWeatherUrl(Context context) {
        return prefs(context).getString("weather_url", "http://127.0.0.1:8080/weather");
    }

    private static boolean isEnabled(Context context, int id) {
        // The key is "enabled_" plus the id, so isEnabled23 reads "enabled_23". A placement counts
        // as enabled until something stores false.
        return prefs(context).getBoolean("enabled_" + id, true);
    }

    public static boolean isEnabled10(Context context) {
        return isEnabled(context, 10);
    }

    public static boolean isEnabled11(Context context) {
        return isEnabled(context, 11);
    }

    public static boolean isEnabled12(Context context) {
        return isEnabled(context, 12);
    }

    public static boolean isEnabled23(Context context) {
        return isEnabled(context, 23);
    }

    public static boolean isEnabled24(Context context) {
        return isEnabled(context, 24);
    }

    public static boolean isEnabled25(Context context) {
        return isEnabled(context, 25);
    }

    public static boolean isEnabled26(Context context) {
        return isEnabled(context, 26);
    }

    public static boolean isEnabled27(Context context) {
        return isEnabled(context, 27);
    }

    public static boolean isEnabled46(Context context) {
        return isEnabled(context, 46);
    }

    public static boolean isEnabled47(Context context) {
        return isEnabled(context, 47);
    }
}

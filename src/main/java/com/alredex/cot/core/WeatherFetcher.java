/*
 * The static fetch sits inside the callback interface it reports to, and builds its request from
 * ConfigPrefs and LocationInfoBean. Each call starts its own thread with no queue or
 * deduplication. Any exception in the request is only logged, so the cache keeps its old value and
 * the callback is not called.
 */
package com.alredex.cot.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alredex.cot.bean.LocationInfoBean;
import com.alredex.model.prefs.ConfigPrefs;
import com.alredex.view.DataHelper;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class WeatherFetcher {

    public interface WeatherCallback {

        void onWeatherResult(String weather);

        // asks the weather server off the main thread, caches the answer, then calls back on the main thread
        static void fetch(Context context, final WeatherCallback callback) {
            // The application context keeps the worker thread from holding on to the caller, such
            // as an Activity.
            final Context app = context.getApplicationContext();
            // For country US the request adds ?country=US to the configured base URL.
            final String url = ConfigPrefs.getWeatherUrl(app) + "?country=" + new LocationInfoBean(app).getCountry();
            final Handler handler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputStream in = new URL(url).openStream();
                        // The \A delimiter matches only at the start of input, so next() returns
                        // the whole body; an empty body gives "".
                        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                        final String weather = scanner.hasNext() ? scanner.next() : "";
                        scanner.close();
                        DataHelper.saveWeather(app, weather);
                        // A null callback still updates the cache.
                        if (callback != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onWeatherResult(weather);
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.e("WeatherFetcher", "weather request failed: " + url, e);
                    }
                }
            }).start();
        }
    }
}

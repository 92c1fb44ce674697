/*
 * Registers one connectivity receiver per application and starts WeatherService each time a
 * broadcast finds the active network to be connected Wi-Fi. Mobile, disconnected or absent
 * networks start nothing.
 */
package com.alredex.cot.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alredex.cot.weather.WeatherService;

public class WifiReceiver extends BroadcastReceiver {

    private static Context registered;

    public static void register(Context context) {
        Context app = context.getApplicationContext();
        // Blocks a second registration, which would start the service twice per broadcast.
        if (app == registered) {
            return;
        }
        registered = app;
        // Registered on the application context, so it outlives any single screen.
        app.registerReceiver(new WifiReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
            context.startService(new Intent(context, WeatherService.class));
        }
    }
}

/*
 * Reports whether the device has an active network that is connected, of any type.
 */
package com.alredex.cot.holder;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AdHolder {

    private final Context context;

    public AdHolder(Context context, int adId) {
        this.context = context;
    }

    public boolean isAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no network at all, which counts as
        // unavailable.
        return info != null && info.isConnected();
    }
}

/*
 * Reads the country code of the locale in the app's current resource configuration, which the
 * weather request sends.
 */
package com.alredex.cot.bean;

import android.content.Context;

public class LocationInfoBean {

    private final Context context;

    public LocationInfoBean(Context context) {
        this.context = context;
    }

    public String getCountry() {
        return context.getResources().getConfiguration().locale.getCountry();
    }
}

/*
 * Starts the app's services through AppInitializer as soon as the process's Application is
 * created.
 */
package com.alredex.cot.core;

import android.app.Application;

public class CotApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.initialize(this);
    }
}

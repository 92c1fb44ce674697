/*
 * Holds the application context set by prepare and builds a new TextView on every layout call.
 * Each call therefore returns a distinct view, and AdManager keeps the one it stores.
 */
package com.alredex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

// Lays out each ad's view. No ad network is part of this app: the creative is a plain
// stand-in, a solid box that reads "Ad" and the placement id.
public class AdLayoutHelper {

    private static Context context;

    public static void prepare(Context context) {
        // The application context outlives any Activity passed in, and a later call replaces the
        // earlier context.
        AdLayoutHelper.context = context.getApplicationContext();
    }

    // null before prepare: nothing can be laid out yet
    public static View layout(int adId) {
        if (context == null) {
            return null;
        }
        TextView view = new TextView(context);
        view.setText("Ad " + adId);
        view.setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));
        view.setTextColor(Color.WHITE);
        return view;
    }
}

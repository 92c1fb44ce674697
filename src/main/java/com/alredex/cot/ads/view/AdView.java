/*
 * Pairs an ad's view with the moment it was built, which AdManager uses for expiry, and shows the
 * view inside a container or on a full-screen AdActivity.
 */
package com.alredex.cot.ads.view;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

public class AdView {

    public final View view;
    public final long loadedAt = SystemClock.elapsedRealtime();

    public AdView(View view) {
        this.view = view;
    }

    public View show(int adId, ViewGroup container) {
        // A view takes only one parent, so it leaves any earlier screen first.
        release();
        container.removeAllViews();
        container.addView(view);
        return view;
    }

    public void show(int adId, Context context) {
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("adId", adId);
        // This flag is needed when the context is not an Activity, as with the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // takes the view out of the screen it is in
    public void release() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}

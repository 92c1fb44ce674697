/*
 * Fills a bare frame with the unexpired ad of the intent's id, or leaves it blank when none is
 * loaded. onDestroy then runs the AdLoadListeners queued for that id, whether or not anything was
 * shown.
 */
package com.alredex.cot.ads.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.alredex.cot.service.RadiusAdService;

// A full-screen ad; closing it tells the ad manager.
public class AdActivity extends Activity {

    private int adId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This key is written by AdView.show(int, Context); a missing extra gives 0.
        adId = getIntent().getIntExtra("adId", 0);
        FrameLayout frame = new FrameLayout(this);
        setContentView(frame);
        AdView adView = RadiusAdService.getAdManager().getAdView(adId);
        if (adView != null) {
            adView.show(adId, frame);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RadiusAdService.getAdManager().onClosed(adId);
    }
}

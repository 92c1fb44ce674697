/*
 * Keeps one ad view per placement id plus a queue of listeners per id. preload lays out a view
 * through AdLayoutHelper when no unexpired one exists and passes it to every queued
 * PreloadListener or AdReadyListener. AdLoadListeners wait for onClosed, which AdActivity calls
 * when it is destroyed. Expiry is checked only on read, so stale entries stay stored until they
 * are replaced or unloaded.
 */
package com.alredex.cot.ads.manager;

import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;

import com.alredex.cot.ads.view.AdView;
import com.alredex.model.config.AdConfig;
import com.alredex.view.AdLayoutHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class AdManager {

    public interface PreloadListener {
        void onReady();
    }

    public interface AdReadyListener {
        void onAdReady(AdView adView);
    }

    public interface AdLoadListener {
        void onLoaded();
    }

    private final AdConfig config;
    private final SparseArray<AdView> ads = new SparseArray<>();
    /**
     * One list per id mixes all three listener kinds, and take splits them by type when they fire.
     */
    private final SparseArray<ArrayList<Object>> listeners = new SparseArray<>();

    public AdManager(AdConfig config) {
        this.config = config;
    }

    public void preload(int adId) {
        AdView adView = getAdView(adId);
        if (adView == null) {
            View view = AdLayoutHelper.layout(adId);
            // Layout gives null until AdLayoutHelper.prepare has run, and returning here leaves
            // the listeners queued for a later preload.
            if (view == null) {
                return;
            }
            adView = new AdView(view);
            ads.put(adId, adView);
        }
        // Listeners are removed before they are called, so each fires once; an ad that is already
        // loaded skips the layout but still releases the queue.
        for (Object listener : take(adId, false)) {
            if (listener instanceof PreloadListener) {
                ((PreloadListener) listener).onReady();
            } else {
                ((AdReadyListener) listener).onAdReady(adView);
            }
        }
    }

    // the loaded ad, or null when none is loaded or it has expired
    public AdView getAdView(int adId) {
        AdView adView = ads.get(adId);
        // With the default one-hour config, an ad built at 1,000 ms reads as loaded until
        // 3,601,000 ms and as null after that.
        if (adView != null && SystemClock.elapsedRealtime() - adView.loadedAt > config.expireMillis) {
            return null;
        }
        return adView;
    }

    public void addListener(int adId, PreloadListener listener) {
        listenersOf(adId).add(listener);
    }

    public void addListener(int adId, AdReadyListener listener) {
        listenersOf(adId).add(listener);
    }

    public void addListener(int adId, AdLoadListener listener) {
        listenersOf(adId).add(listener);
    }

    public void refreshAd(int adId) {
        // Dropping the entry first makes preload build a fresh view even when the old one has not
        // expired.
        ads.remove(adId);
        preload(adId);
    }

    public void cancelPending(int adId) {
        // Drops queued listeners of every kind, AdLoadListeners included.
        listeners.remove(adId);
    }

    public void releaseView(int adId) {
        // Reads the raw entry, so an expired ad's view is still detached.
        AdView adView = ads.get(adId);
        if (adView != null) {
            adView.release();
        }
    }

    public void unload(int adId) {
        ads.remove(adId);
    }

    // the full-screen ad of adId was closed
    public void onClosed(int adId) {
        for (Object listener : take(adId, true)) {
            ((AdLoadListener) listener).onLoaded();
        }
    }

    private ArrayList<Object> listenersOf(int adId) {
        ArrayList<Object> list = listeners.get(adId);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(adId, list);
        }
        return list;
    }

    // removes and returns the id's AdLoadListeners, or its other listeners
    private ArrayList<Object> take(int adId, boolean loadListeners) {
        ArrayList<Object> taken = new ArrayList<>();
        Iterator<Object> iterator = listenersOf(adId).iterator();
        while (iterator.hasNext()) {
            Object listener = iterator.next();
            // instanceof binds tighter than ==, so a listener is taken exactly when its being an
            // AdLoadListener matches the flag.
            if (listener instanceof AdLoadListener == loadListeners) {
                taken.add(listener);
                iterator.remove();
            }
        }
        return taken;
    }
}

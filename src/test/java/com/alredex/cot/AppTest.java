/*
 * Robolectric tests for app start-up, ad loading and showing through RadiusAdService, the weather
 * screen's ad-then-result flow and the Wi-Fi receiver. The AdManager from RadiusAdService is
 * shared with AdActivity and outlives each test. setUp therefore unloads every checked id and
 * prepares AdLayoutHelper so that layout can build views. ShadowApplication records the intents
 * that are started, and each test pops and checks them in order.
 */
package com.alredex.cot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alredex.cot.ads.manager.AdManager;
import com.alredex.cot.ads.view.AdActivity;
import com.alredex.cot.core.AppInitializer;
import com.alredex.cot.service.RadiusAdService;
import com.alredex.cot.weather.WeatherActivity;
import com.alredex.cot.weather.WeatherService;
import com.alredex.cot.wifi.WifiReceiver;
import com.alredex.view.AdLayoutHelper;
import com.alredex.view.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    static final String RESULT = "com.messenger.action.resultactivity";
    Application app = RuntimeEnvironment.getApplication();
    ShadowApplication shadow = shadowOf(app);
    /**
     * This is the same instance the service and AdActivity use, which the assertSame checks below
     * depend on.
     */
    AdManager ads = RadiusAdService.getAdManager();

    @Before
    public void setUp() {
        // Ids 0 to 59 cover every placement the load test checks.
        for (int adId = 0; adId < 60; adId++) {
            ads.unload(adId);
        }
        AdLayoutHelper.prepare(app);
    }

    void setNetwork(NetworkInfo info) {
        // Passing null leaves no active network.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    Intent nextAdScreen() {
        // Pops the next started activity, so a second call sees the one after it.
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void startStartsBothServicesOnce() {
        // Both services were started before the test body ran; another initialize with the same
        // app starts nothing.
        assertEquals(RadiusAdService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        assertEquals(WeatherService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        AppInitializer.initialize(app);
        assertNull(shadow.getNextStartedService());
    }

    @Test
    public void serviceLoadsExactlyThePickedPlacementsUntilDestroyed() {
        // Turns off placements 12, 24 and 47 and stores a tertiary key whose flag is 1 before the
        // service reads them.
        app.getSharedPreferences("config", 0).edit().putBoolean("enabled_12", false).putBoolean("enabled_24", false)
                .putBoolean("enabled_47", false).putString("tertiary_key", "{\"flag\":1}").commit();
        ServiceController<RadiusAdService> service = Robolectric.buildService(RadiusAdService.class).create();
        // Lets the work that create queued on the main looper run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> picked = Arrays.asList(28, 29, 27, 11, 26, 25, 10, 48, 49, 7, 8, 23, 30, 31, 32, 46);
        for (int adId = 0; adId < 60; adId++) {
            // Each id must be loaded exactly when it is in picked, which catches extra loads as
            // well as missing ones.
            assertEquals("ad " + adId, picked.contains(adId), ads.getAdView(adId) != null);
        }
        assertTrue(shadow.hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        service.destroy();
        ads.unload(7);
        // After destroy, five seconds of main-looper time must not bring ad 7 back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(ads.getAdView(7));
    }

    @Test
    public void showAdWhenReadyWhenLoadedLaterAndWithoutNetwork() {
        FrameLayout container = new FrameLayout(app);
        RadiusAdService.preloadAd(7);
        // Ad 7 is already loaded, so it goes into the container at once.
        assertTrue(RadiusAdService.showAd(7, container));
        assertSame(ads.getAdView(7).view, container.getChildAt(0));

        // Ad 8 is not loaded and showAd returns false, yet the later preload still fills the
        // container, so the request waits for the load.
        assertFalse(RadiusAdService.showAd(8, container));
        RadiusAdService.preloadAd(8);
        assertEquals("Ad 8", ((TextView) container.getChildAt(0)).getText());

        // With no active network, ad 9 is not shown and the container keeps ad 8.
        setNetwork(null);
        RadiusAdService.preloadAd(9);
        assertFalse(RadiusAdService.showAd(9, container));
        assertEquals("Ad 8", ((TextView) container.getChildAt(0)).getText());
    }

    @Test
    public void fullScreenAdRunsListenerWhenClosedAndDestroyRemovesAd() {
        final boolean[] closed = {false};
        RadiusAdService.preloadAd(31);
        // With the application as context the ad opens as an AdActivity, and its listener waits
        // for that screen's destroy, not its creation.
        assertTrue(RadiusAdService.showAdWithListener(31, app, new AdManager.AdLoadListener() {
            @Override
            public void onLoaded() {
                closed[0] = true;
            }
        }));
        ActivityController<AdActivity> adScreen = Robolectric.buildActivity(AdActivity.class, nextAdScreen()).setup();
        assertFalse(closed[0]);
        adScreen.destroy();
        assertTrue(closed[0]);

        RadiusAdService.destroyAd(31);
        assertNull(ads.getAdView(31));
    }

    // the weather screen with ad 23, closed with its button
    ActivityController<WeatherActivity> closedWeatherScreen() {
        ActivityController<WeatherActivity> controller = Robolectric.buildActivity(WeatherActivity.class).setup();
        ViewGroup root = controller.get().findViewById(R.id.root);
        assertSame(ads.getAdView(23).view, ((ViewGroup) root.findViewById(R.id.ad_container)).getChildAt(0));
        // The root's last child is the close button; clicking it finishes the screen without
        // destroying it.
        root.getChildAt(root.getChildCount() - 1).performClick();
        assertTrue(controller.get().isFinishing());
        return controller;
    }

    @Test
    public void weatherScreenShowsAd24ThenResult() {
        // Destroying the closed weather screen opens the ad screen and nothing else; the RESULT
        // action starts only when that ad screen is destroyed.
        closedWeatherScreen().destroy();
        Intent intent = nextAdScreen();
        assertNull(shadow.getNextStartedActivity());
        Robolectric.buildActivity(AdActivity.class, intent).setup().destroy();
        assertEquals(RESULT, shadow.getNextStartedActivity().getAction());
    }

    @Test
    public void weatherScreenOpensResultAtOnceWhenAd24IsNotReady() {
        ActivityController<WeatherActivity> controller = closedWeatherScreen();
        // With ad 24 unloaded before destroy, the RESULT activity starts directly.
        ads.unload(24);
        controller.destroy();
        assertEquals(RESULT, shadow.getNextStartedActivity().getAction());
    }

    @Test
    public void wifiConnectionStartsWeatherService() {
        WifiReceiver.register(app);
        // Forgets the services started at application start-up, so the next one seen comes from
        // the broadcast.
        shadow.clearStartedServices();
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Robolectric delivers the broadcast on the main looper, so the looper must be idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WeatherService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
    }
}

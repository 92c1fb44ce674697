/*
 * Robolectric tests for the weather service, receiver and screen, run against the stubs
 * WeatherServer, which starts as a separate Java process for the whole class. Each test points
 * weather_url at that server, so the fetch thread makes real HTTP requests. The answer arrives on
 * that thread and its callback needs the main looper idled, so the tests poll. US is the body
 * expected for the default test locale's country.
 */
package com.alredex.cot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.alredex.cot.background.BackgroundPicker;
import com.alredex.cot.weather.WeatherActivity;
import com.alredex.cot.weather.WeatherReceiver;
import com.alredex.cot.weather.WeatherService;
import com.alredex.view.DataHelper;
import com.alredex.view.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    static final String US = "{\"data\":{\"temp\":21,\"humidity\":60,\"windspeed\":12,\"main\":\"Clouds\"}}";
    static Process server;
    static int port;
    Application app = RuntimeEnvironment.getApplication();
    ShadowApplication shadow = shadowOf(app);

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is closed again so the child process can
        // bind it.
        ServerSocket socket = new ServerSocket(0);
        port = socket.getLocalPort();
        socket.close();
        // Launches the single-file server with the port and the CSV path; inheritIO sends its
        // output to the test log.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/WeatherServer.java",
                "" + port, "stubs/weather.csv").inheritIO().start();
        // Tries a connection every 100 ms, up to 300 times or about 30 seconds, and returns as
        // soon as the server accepts.
        for (int i = 0; i < 300; i++) {
            try {
                new Socket("127.0.0.1", port).close();
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void setUp() {
        app.getSharedPreferences("config", 0).edit().putString("weather_url", "http://127.0.0.1:" + port + "/weather").commit();
        // Drops the services started while the application was created, so assertions see only the
        // test's own.
        shadow.clearStartedServices();
    }

    // runs the main looper until the fetch on its own thread has called back
    Intent awaitActivity() throws InterruptedException {
        // Runs up to 100 rounds of 50 ms, about 5 seconds; each idle runs the fetch thread's
        // handler.post once it has arrived.
        for (int i = 0; i < 100 && shadow.peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Gives null when no activity started in that time.
        return shadow.getNextStartedActivity();
    }

    void assertStarted(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void serviceCachesWeatherAndSetsAlarmThatDestroyCancels() throws Exception {
        ServiceController<WeatherService> controller = Robolectric.buildService(WeatherService.class).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Nothing sets weather_interval, so the default 3600 seconds puts the alarm one hour ahead
        // on the shadowed clock.
        assertEquals(SystemClock.elapsedRealtime() + 3600 * 1000L, alarm.triggerAtTime);
        assertStarted(WeatherReceiver.class, shadowOf(alarm.operation).getSavedIntent());
        // The cache write happens on the fetch thread itself, so this wait needs no looper idling.
        for (int i = 0; i < 100 && DataHelper.getCachedWeather(app).isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(US, DataHelper.getCachedWeather(app));
        controller.destroy();
        assertNull(alarms.getNextScheduledAlarm());

        // With switch 23 off, a new service sets no alarm at all.
        app.getSharedPreferences("config", 0).edit().putBoolean("enabled_23", false).commit();
        Robolectric.buildService(WeatherService.class).create().startCommand(0, 1);
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void receiverPaths() throws Exception {
        WeatherReceiver receiver = new WeatherReceiver();
        // With containsPkg set, the receiver only starts the service and opens no screen.
        receiver.onReceive(app, new Intent().putExtra("containsPkg", true));
        assertNull(shadow.getNextStartedActivity());
        assertStarted(WeatherService.class, shadow.getNextStartedService());

        // With nothing cached, the screen waits for the fetch and carries the server's answer.
        receiver.onReceive(app, new Intent());
        Intent intent = awaitActivity();
        assertStarted(WeatherActivity.class, intent);
        assertEquals(US, intent.getStringExtra("WeatherData"));
        assertStarted(WeatherService.class, shadow.getNextStartedService());

        // Once a value is cached, the screen opens at once with it.
        DataHelper.saveWeather(app, "old");
        receiver.onReceive(app, new Intent());
        assertEquals("old", shadow.getNextStartedActivity().getStringExtra("WeatherData"));
        assertStarted(WeatherService.class, shadow.getNextStartedService());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void failedRequestCallsNothing() throws Exception {
        // The French locale makes the request ask for country FR, which this test expects to fail:
        // no screen and an empty cache.
        new WeatherReceiver().onReceive(app, new Intent());
        assertNull(awaitActivity());
        assertEquals("", DataHelper.getCachedWeather(app));
    }

    String shown(Intent intent) {
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
        String shown = "";
        // Joins the temperature, condition, humidity and wind texts, separated by single spaces.
        for (int id : new int[] {R.id.tv_temp, R.id.tv_main, R.id.tv_humidity, R.id.main_wind}) {
            shown += ((TextView) activity.findViewById(id)).getText() + " ";
        }
        return shown.trim();
    }

    @Test
    public void screenShowsWeatherOrDefaults() {
        Intent intent = new Intent(app, WeatherActivity.class).putExtra("WeatherData", US);
        assertEquals("21 Clouds 60 12", shown(intent));
        // With only an empty main, the screen shows 0 for temperature, Mist for the condition and
        // ---- for humidity and wind.
        assertEquals("0 Mist ---- ----", shown(intent.putExtra("WeatherData", "{\"data\":{\"main\":\"\"}}")));
    }

    @Test
    public void backgroundIsAlwaysOneOfTheTen() {
        Set<Integer> picked = new HashSet<>();
        // 500 draws make it practically certain that an even pick among ten hits each one, and the
        // set must equal the ten drawables exactly.
        for (int i = 0; i < 500; i++) {
            picked.add(BackgroundPicker.pickRandom());
        }
        assertEquals(new HashSet<>(Arrays.asList(R.drawable.bg_0, R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3,
                R.drawable.bg_4, R.drawable.bg_5, R.drawable.bg_6, R.drawable.bg_7, R.drawable.bg_8, R.drawable.bg_9)), picked);
    }
}

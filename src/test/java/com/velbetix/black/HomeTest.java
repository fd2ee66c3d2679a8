/*
 * Robolectric checks of the themeActivity home screen. Before each test, startServer runs a
 * HitokotoServer on loopback and sets hitokoto.url to it; after each test, stopServer clears the
 * property and stops the server. Each test builds the activity after that setup and reads its
 * views by id through text. line polls the main looper because the fetched line is expected to
 * arrive later, not during setup.
 */
package com.velbetix.black;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import hitokoto.HitokotoServer;

@RunWith(org.robolectric.RobolectricTestRunner.class)
public class HomeTest {
    private HitokotoServer server;

    @Before
    public void startServer() throws Exception {
        server = new HitokotoServer();
        System.setProperty("hitokoto.url", server.url("/?c=c&encode=text"));
    }

    @After
    public void stopServer() {
        System.clearProperty("hitokoto.url");
        server.stop();
    }

    private static String text(themeActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits up to two seconds for the line of text to change from old, and returns it. */
    private static String line(themeActivity a, String old) throws InterruptedException {
        // Runs 200 rounds of a 10 ms sleep plus idle() on the main looper, which runs work queued
        // there, such as a posted text update. If the text never changes, old is returned.
        for (int i = 0; i < 200 && text(a, R.id.tv).equals(old); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return text(a, R.id.tv);
    }

    @Test
    public void homeShowsBatteryDateClockAndFetchedLine() throws Exception {
        themeActivity a = Robolectric.buildActivity(themeActivity.class).setup().get();
        // Starting from an empty view, the text must become one of the server's lines.
        assertTrue(server.lines().contains(line(a, "")));
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), text(a, R.id.tv_time1));

        a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
        // Sleeping past one second lets a per-second clock post at least one tick before idle runs
        // it. main_tv is then expected as HH:mm:ss, e.g. 09:05:00.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("42%", text(a, R.id.tv_ti));
        assertTrue(text(a, R.id.main_tv).matches("\\d\\d:\\d\\d:\\d\\d"));
        // Builds a second themeActivity and checks that destroying it stops its updates.
        ScreensTest.assertClosingStopsUpdates(themeActivity.class);
    }

    @Test
    public void stepsCountDetectorEventsWhenBothStepSensorsExist() {
        ShadowSensorManager sensors = sensors();
        Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        sensors.addSensor(detector);
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        themeActivity a = Robolectric.buildActivity(themeActivity.class).setup().get();

        // Three detector events must read 3步: one step per detector event, although a step counter
        // is present too.
        for (int i = 0; i < 3; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(detector).setValues(new float[] {1f}).build());
        }
        assertEquals("3步", text(a, R.id.tv_step));
    }

    @Test
    public void stepsUnsupportedWithoutADetector() {
        // With only a counter and no detector, the screen must show 不支持.
        sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        themeActivity a = Robolectric.buildActivity(themeActivity.class).setup().get();
        assertEquals("不支持", text(a, R.id.tv_step));
    }

    private static ShadowSensorManager sensors() {
        return shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
    }

    @Test
    public void tappingTheLineFetchesAnotherAndA404KeepsIt() throws InterruptedException {
        themeActivity a = Robolectric.buildActivity(themeActivity.class).setup().get();
        // Waits for the first fetch, so its late reply cannot overwrite the marker 旧 set next.
        line(a, "");
        TextView line = a.findViewById(R.id.tv);
        line.setText("旧");
        line.performClick();
        assertTrue(server.lines().contains(line(a, "旧")));

        line.setText("旧");
        // The server answers /missing with 404. line then waits its full two seconds, and the text
        // must still be 旧.
        System.setProperty("hitokoto.url", server.url("/missing"));
        line.performClick();
        assertEquals("旧", line(a, "旧"));
    }

    @Test
    public void aServerThatDoesNotAnswerLeavesTheScreenFree() throws Exception {
        // Port 0 picks a free port. The socket accepts into its backlog of 50 but is never read,
        // so no reply ever comes.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Closes the socket after ten seconds, or at once when interrupted below, so it does not
        // outlive the test.
        Thread closer = new Thread(() -> {
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                // the test is done
            }
            try {
                silent.close();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        closer.start();
        System.setProperty("hitokoto.url", "http://127.0.0.1:" + silent.getLocalPort() + "/");
        themeActivity a = Robolectric.buildActivity(themeActivity.class).setup().get();
        a.findViewById(R.id.tv).performClick();
        // A click that waited for the reply could only return after closer shut the socket ten
        // seconds later. So isClosed being false shows the click returned without waiting.
        assertFalse("the screen waited for the reply", silent.isClosed());
        closer.interrupt();
        closer.join();
    }

    @Test
    public void homeButtonsOpenTheirScreensAndStay() {
        themeActivity a = Robolectric.buildActivity(themeActivity.class).setup().get();
        // Five buttons in layout order, each starting the listed screen, and none of them
        // finishing the home screen.
        assertEquals(Arrays.asList(MainActivity.class, NotepadActivity.class, newActivity.class,
                clockActivity.class, SettingActivity.class), ScreensTest.opened(a));
        assertFalse(a.isFinishing());
    }
}

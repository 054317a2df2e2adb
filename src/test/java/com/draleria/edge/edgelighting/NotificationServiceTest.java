/*
 * Checks when NotificationService lights the edges for a notification and what the glow screens
 * that it starts then do. setUp stores Mail and Chat, starts the service with an accelerometer
 * added before onServiceConnected, sets the battery to 80% and turns the screen off. Each test
 * turns the phone over with lie and sends an event with notify, which returns the activity the
 * service started or null. Robolectric only records a start, so the glow activities are built by
 * hand from those intents.
 */
package com.draleria.edge.edgelighting;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private final Context phone = RuntimeEnvironment.getApplication();
    private final ShadowApplication phoneShadow = shadowOf(RuntimeEnvironment.getApplication());
    private NotificationService service;

    @Before
    public void setUp() {
        // The glow's animators repeat forever: frames run only as the clock is moved on.
        ShadowChoreographer.setPaused(true);
        DatabaseHandler dbh = new DatabaseHandler(phone);
        dbh.addApp(new Application(0, "com.example.mail", "Mail", 0, 1, 3));
        dbh.addApp(new Application(0, "com.example.chat", "Chat", 0, 0, 5));
        service = Robolectric.setupService(NotificationService.class);
        // Added before onServiceConnected, so the accelerometer exists when the service connects.
        shadowOf(service.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        service.onServiceConnected();
        // 80 of 100. The last test expects battery(10) to stop the glow.
        battery(80);
        // The tests expect a glow only while the screen is off; setting it interactive blocks the
        // glow.
        shadowOf(service.getSystemService(PowerManager.class)).setIsInteractive(false);
    }

    private void battery(int level) {
        // Sticky, so whoever reads ACTION_BATTERY_CHANGED later still gets the last level sent.
        phone.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** The phone lies flat: z about -9.8 face down, +9.8 face up. */
    private static void lie(Context context, float z) {
        SensorManager sensors = context.getSystemService(SensorManager.class);
        // Sent to every accelerometer listener on that context's SensorManager, so both the
        // service and an open glow screen receive it.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{0f, 0f, z}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    private Intent notify(String packageName) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(packageName);
        event.setParcelableData(new Notification());
        service.onAccessibilityEvent(event);
        // null when the service started nothing for the event.
        return phoneShadow.getNextStartedActivity();
    }

    private void setting(String key, boolean value) {
        phone.getSharedPreferences("EdgeLighting", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    private String storedColour() {
        return phone.getSharedPreferences("EdgeLighting", Context.MODE_PRIVATE).getString("color", null);
    }

    private static int colour(Activity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void aChosenAppsNotificationLightsTheEdgesFaceDownAndFaceUp() {
        lie(service, -9.8f);
        Intent faceDown = notify("com.example.mail");
        assertEquals(NotificationActivity.class.getName(), faceDown.getComponent().getClassName());
        // The service stores the app's colour as a hex string before the glow starts; Mail's
        // colour 3 is expected as #ff4444.
        assertEquals("#ff4444", storedColour());
        ActivityController<NotificationActivity> glow = Robolectric.buildActivity(NotificationActivity.class, faceDown).setup();
        assertEquals(Color.parseColor("#ff4444"), colour(glow.get(), R.id.ll1));
        assertEquals(Color.parseColor("#ff4444"), colour(glow.get(), R.id.lr1));
        assertEquals(View.VISIBLE, glow.get().findViewById(R.id.lr1).getVisibility());
        // Turning the phone face up ends the face-down glow.
        lie(glow.get(), 9.8f);
        assertTrue(glow.get().isFinishing());
        glow.pause().stop().destroy();

        lie(service, 9.8f);
        Intent faceUp = notify("com.example.mail");
        // Face up, the same notification starts FaceupActivity instead of NotificationActivity.
        assertEquals(FaceupActivity.class.getName(), faceUp.getComponent().getClassName());
        ActivityController<FaceupActivity> faceup = Robolectric.buildActivity(FaceupActivity.class, faceUp).setup();
        assertEquals(Color.parseColor("#ff4444"), colour(faceup.get(), R.id.lllp2));
        long now = SystemClock.uptimeMillis();
        // A single touch-down on linlay2 closes the face-up screen.
        faceup.get().findViewById(R.id.linlay2).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertTrue(faceup.get().isFinishing());
    }

    @Test
    public void aGlowTurnedOverEarlyLeavesNoSensorOrTimerUnderTheNextGlow() {
        lie(service, -9.8f);
        ActivityController<NotificationActivity> first = Robolectric.buildActivity(NotificationActivity.class, notify("com.example.mail")).setup();
        lie(first.get(), 9.8f);
        first.pause().stop().destroy();
        // Once destroyed, the glow must have removed its accelerometer listener.
        assertFalse(shadowOf(phone.getSystemService(SensorManager.class)).hasListener(first.get().accelerometerListener));

        // A new glow starts 3 s later; the first one's 5 s timer must not end it at 6 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        lie(service, -9.8f);
        ActivityController<NotificationActivity> next = Robolectric.buildActivity(NotificationActivity.class, notify("com.example.mail")).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Notiact is expected still set at 6 s and the right strip still shown, so the second glow
        // is still running.
        assertTrue(phone.getSharedPreferences("EdgeLighting", Context.MODE_PRIVATE).getBoolean("Notiact", false));
        assertEquals(View.VISIBLE, next.get().findViewById(R.id.lr1).getVisibility());
    }

    @Test
    public void nothingStartsUnlessEveryConditionHolds() {
        lie(service, -9.8f);
        // Chat is stored but not chosen and the unknown app is not stored, so nothing starts and
        // the colour stays #000000; the colour is written only when a glow starts.
        assertNull(notify("com.example.chat"));
        assertEquals("#000000", storedColour());
        assertNull(notify("com.example.unknown"));
        assertEquals("#000000", storedColour());

        // Each block breaks one condition, checks that nothing starts, then restores it: a glow
        // already marked running, the general switch off, the battery at 10%, the screen on, and
        // face up with faceupSw off.
        setting("Notiact", true);
        assertNull(notify("com.example.mail"));
        setting("Notiact", false);

        setting("generalSW", false);
        assertNull(notify("com.example.mail"));
        setting("generalSW", true);

        battery(10);
        assertNull(notify("com.example.mail"));
        battery(80);

        shadowOf(service.getSystemService(PowerManager.class)).setIsInteractive(true);
        assertNull(notify("com.example.mail"));
        shadowOf(service.getSystemService(PowerManager.class)).setIsInteractive(false);

        // Face up is allowed on its own; faceupSw false is what blocks it here.
        lie(service, 9.8f);
        setting("faceupSw", false);
        assertNull(notify("com.example.mail"));

        // Every condition holds again: the same event now starts the glow.
        lie(service, -9.8f);
        assertEquals(NotificationActivity.class.getName(), notify("com.example.mail").getComponent().getClassName());
    }
}

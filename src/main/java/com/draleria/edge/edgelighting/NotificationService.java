/*
 * Accessibility service that turns notification events into edge-glow launches. It keeps the
 * latest accelerometer z reading from its own listener. For each notification event, with battery
 * above 10% and the "generalSW" switch on, it takes the posting package name from the event text
 * and looks it up through DatabaseHandler. From that lookup it writes the glow colour and the
 * "altaNotificare" flag to the shared preferences. If the device lies flat with the screen off and
 * no glow is showing, an active app's notification starts NotificationActivity when the device
 * faces down, or FaceupActivity when it faces up and "faceupSw" is on.
 */
package com.draleria.edge.edgelighting;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Parcelable;
import android.os.PowerManager;
import android.view.accessibility.AccessibilityEvent;

public class NotificationService extends AccessibilityService {
    SensorManager mSensorManager;
    Sensor mAccelerometer;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Written by the listener below and read for each notification event.
     */
    float zAcceleratie = 0;
    /**
     * Sixteen colours indexed by the app's stored colour number. An index outside 0 to 15 throws,
     * and the catch below then treats the app as inactive.
     */
    String[] colorset = {"#385998", "#410093", "#43B854", "#ff4444", "#ffbb33", "#9933cc", "#cc0000", "#33b5e5", "#8e8e93", "#fd9426", "#fc3158", "#147efb", "#53d769", "#e55e5e", "#fecb2e", "#c4820e"};


    @Override
    protected void onServiceConnected() {

        AccessibilityServiceInfo config = new AccessibilityServiceInfo();
        // Only notification-state changes reach onAccessibilityEvent. A timeout of 100 ms is the
        // shortest gap between two events of the same type.
        config.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
        config.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;
        config.notificationTimeout = 100;

        setServiceInfo(config);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(accelerometerListener, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
        preferences = getSharedPreferences("EdgeLighting", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public float getBatteryLevel() {
        // A null receiver returns the last sticky battery broadcast without registering anything.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Fall back to 50% when the level is unavailable.
        if (level == -1 || scale == -1) {
            return 50.0f;
        }

        // Percentage from level and scale, so level 45 of scale 100 gives 45.0.
        return ((float) level / (float) scale) * 100.0f;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

        preferences = getSharedPreferences("EdgeLighting", Context.MODE_PRIVATE);

        // Nothing happens at 10% battery or below, or when "generalSW" is off (it defaults to on).
        if (getBatteryLevel() > 10 && preferences.getBoolean("generalSW",true))
        if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {

            Parcelable parcelable = event.getParcelableData();

            if (parcelable instanceof Notification) {

                // Extract the package name from the event's text form.
                String notificationText = event.toString();
                // 13 is the length of "PackageName: ". The text is then cut at the next ";", so
                // "PackageName: com.example.app; ..." yields "com.example.app".
                notificationText = notificationText.substring(notificationText.indexOf("PackageName: ") + 13);
                int pos = notificationText.indexOf(";");
                notificationText = notificationText.substring(0, pos);
                editor = preferences.edit();

                DatabaseHandler dbh = new DatabaseHandler(this);
                try {
                    // An active app (value 1) sets its colour and clears "altaNotificare". An
                    // inactive app, or any exception during lookup or indexing, stores black and
                    // sets the flag, which blocks the launch below.
                    Application app = dbh.getAppByPath(notificationText);
                    if (app.get_active() == 1) {
                        editor.putBoolean("altaNotificare", false).apply();
                        editor.putString("color", colorset[app.get_color()]);
                        editor.apply();
                    } else {
                        editor.putBoolean("altaNotificare", true).apply();
                        editor.putString("color", "#000000");
                        editor.apply();
                    }
                } catch (Exception e) {
                    editor.putBoolean("altaNotificare", true).apply();
                    editor.putString("color", "#000000");
                    editor.apply();
                }
                // Closed after the try block, so it runs whether or not the lookup failed.
                dbh.closedb();

                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // Gravity is about 9.8 m/s², so a z reading above 6.4 in magnitude means the
                // device lies mostly flat. The screen must also be off.
                if (Math.abs(zAcceleratie) > 6.4 && !powerManager.isScreenOn()) {
                    boolean notiact = preferences.getBoolean("Notiact", false);
                    boolean altaNotificare = preferences.getBoolean("altaNotificare", true);
                    // No launch while a glow is already showing, or when the posting app is not
                    // active.
                    if (!notiact) {
                        if (!altaNotificare) {
                            // Negative z means the screen faces down. NotificationActivity
                            // finishes itself once z turns non-negative.
                            if (zAcceleratie < 0) {
                                Intent dialogIntent = new Intent(this, NotificationActivity.class);
                                // NEW_TASK is needed because a service has no activity task of its
                                // own to start into.
                                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(dialogIntent);
                            } else {
                                // The face-up glow defaults to on when "faceupSw" has never been
                                // saved.
                                if (preferences.getBoolean("faceupSw", true)) {
                                    Intent faceupIntent = new Intent(this, FaceupActivity.class);
                                    faceupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    faceupIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(faceupIntent);
                                }
                            }
                        }
                    }
                }
            }
        }
    }



    @Override
    public void onInterrupt() {

    }

    /**
     * Called when the service is turned off: the accelerometer stops with it.
     */
    @Override
    public void onDestroy() {
        // The listener registered in onServiceConnected is removed here, so readings stop when the
        // service is turned off.
        super.onDestroy();
        ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(accelerometerListener);
    }

    /**
     * Only stores the z value; launch decisions are made when a notification event arrives.
     */
    SensorEventListener accelerometerListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int a) {
        }

        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                zAcceleratie = event.values[2];
            }
        }
    };

}

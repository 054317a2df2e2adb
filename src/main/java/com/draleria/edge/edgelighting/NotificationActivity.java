/*
 * Shows a full-screen coloured glow along the left and right screen edges, over the lock screen,
 * for one notification, and then removes it. onCreate reads the colour, edge width, animation
 * choice and duration from the "EdgeLighting" preferences. It sizes the edge layouts and the four
 * glow images, then starts one looping animation set. It also posts a hide step that stops the
 * glow and later finishes the activity. The "Notiact" preference is true while a glow is showing
 * and is cleared on hide and on destroy; NotificationService reads it before starting another
 * glow. An accelerometer listener finishes the activity early once the z reading is no longer
 * negative.
 */
package com.draleria.edge.edgelighting;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NotificationActivity extends Activity {
    /**
     * Static handle to the running instance. onDestroy clears it only if it still points to this
     * instance, so a newer instance keeps its handle.
     */
    public static Activity mainact;
    LinearLayout leftEdgeLayout,rightEdgeLayout,centerLayout;
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String color;
    int screenHeight,glowHeight;
    ImageView leftGlowTop,leftGlowBottom,rightGlowTop,rightGlowBottom;
    Sensor mAccelerometer;
    SensorManager mSensorManager;
    int timeout;
    float proxstate = 0,zAcceleratie = 0;
    /**
     * Values 0 to 5 pick one animation, and 6 picks one of 1 to 5 at random. Any other value
     * matches no case, so the edges show without animation.
     */
    Integer animSelection = 0;
    int hideDelaySeconds = 0;

    /**
     * Shared so that the hide runnable and onDestroy can stop the endlessly repeating animators.
     */
    final AnimatorSet animatorSet = new AnimatorSet();
    /**
     * Carries both the hide runnable and finishRunnable, so the single
     * removeCallbacksAndMessages(null) call in onDestroy drops both.
     */
    final Handler hideHandler = new Handler();
    final Runnable finishRunnable = new Runnable() {
        public void run() {
            NotificationActivity.this.finish();
        }
    };

    protected void onResume(){
        super.onResume();
        // Sets the flag again each time the activity comes to the front; the service starts no new
        // glow while it is true.
        editor.putBoolean("Notiact", true);
        editor.apply();
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainact=this;
       // Shows the window over the lock screen, wakes the screen and keeps it on. The hide
       // runnable later clears DISMISS_KEYGUARD and KEEP_SCREEN_ON so the screen can go off again.
       getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Full brightness, applied to this window only.
        lp.screenBrightness = 1.0f;
        getWindow().setAttributes(lp);
        preferences = getSharedPreferences("EdgeLighting", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Color.parseColor throws on a malformed string. The service only writes entries from its
        // colour set or "#000000".
        color = preferences.getString("color", "#000000");

        leftGlowTop = (ImageView) findViewById(R.id.sfl1);
        rightGlowTop= (ImageView) findViewById(R.id.sfr1);
        leftGlowBottom= (ImageView) findViewById(R.id.sfl2);
        rightGlowBottom= (ImageView) findViewById(R.id.sfr2);
        centerLayout=(LinearLayout)findViewById(R.id.linlay);
        leftEdgeLayout=(LinearLayout)findViewById(R.id.ll1);
        rightEdgeLayout=(LinearLayout)findViewById(R.id.lr1);

        animSelection=preferences.getInt("animation", 0);

        int edgeWidth=preferences.getInt("edgeWidth", 0);
        // 80 pixels are always added to the stored width, so a stored 20 gives edges 100 px wide
        // and the default 0 gives 80 px.
        edgeWidth += 80;
        // With the default of 0, the hide delay computed below comes to 5 seconds.
        int animationDuration=preferences.getInt("animationDuration",0);

        // The edge height is a fixed 2560 px, not the measured screen height.
        LinearLayout.LayoutParams edgeParams = new LinearLayout.LayoutParams(edgeWidth, 2560);
        leftEdgeLayout.setLayoutParams(edgeParams);
        rightEdgeLayout.setLayoutParams(edgeParams);
        leftGlowTop.getLayoutParams().width=edgeWidth;
        leftGlowBottom.getLayoutParams().width=edgeWidth;
        rightGlowTop.getLayoutParams().width=edgeWidth;
        rightGlowBottom.getLayoutParams().width=edgeWidth;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        // Each glow is a fifth of the screen, so a 1920 px screen gives 384 px glows.
        glowHeight=screenHeight/5;
        leftGlowTop.getLayoutParams().height=glowHeight;
        leftGlowBottom.getLayoutParams().height=glowHeight;
        rightGlowTop.getLayoutParams().height=glowHeight;
        rightGlowBottom.getLayoutParams().height=glowHeight;

        leftEdgeLayout.setVisibility(View.VISIBLE);
        rightEdgeLayout.setVisibility(View.VISIBLE);
        leftEdgeLayout.setBackgroundColor(Color.parseColor(color));
        rightEdgeLayout.setBackgroundColor(Color.parseColor(color));

        editor.putBoolean("Notiact", true);
        editor.apply();

       mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
       mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
       // Registered here and unregistered in onDestroy.
       mSensorManager.registerListener(accelerometerListener, mAccelerometer, SensorManager.SENSOR_DELAY_UI);

        preferences = getSharedPreferences("EdgeLighting", Context.MODE_PRIVATE);

        // Top glows start just above the top edge; bottom glows sit flush against the bottom edge.
        leftGlowTop.setY(-glowHeight);
        leftGlowBottom.setY(screenHeight-glowHeight);
        rightGlowTop.setY(-glowHeight);
        rightGlowBottom.setY(screenHeight-glowHeight);

         final List<Animator> animations = new ArrayList<>();



         // Each animator gets one target value, so it runs from the property's value at start. 0
         // and 1 slide the top glows down by the screen height, and 2 to 5 move all four glows to
         // the middle. 6 to 11 stretch the glows eightfold and shrink the edge layouts to a tenth.
         // 12 and 13 fade the top glows out.
         final ObjectAnimator anim[]={
                  //0-5
                  ObjectAnimator.ofFloat(leftGlowTop, View.TRANSLATION_Y, screenHeight),
                  ObjectAnimator.ofFloat(rightGlowTop,View.TRANSLATION_Y, screenHeight),
                  ObjectAnimator.ofFloat(leftGlowTop, View.TRANSLATION_Y, screenHeight/2.0f - glowHeight),
                  ObjectAnimator.ofFloat(leftGlowBottom,View.TRANSLATION_Y, screenHeight/2.0f - glowHeight),
                  ObjectAnimator.ofFloat(rightGlowTop, View.TRANSLATION_Y, screenHeight/2.0f - glowHeight),
                  ObjectAnimator.ofFloat(rightGlowBottom,View.TRANSLATION_Y, screenHeight/2.0f - glowHeight),
                  //6-11
                  ObjectAnimator.ofFloat(leftGlowTop, "scaleY", 8f),
                  ObjectAnimator.ofFloat(leftGlowBottom, "scaleY",8f),
                  ObjectAnimator.ofFloat(rightGlowTop, "scaleY", 8f),
                  ObjectAnimator.ofFloat(rightGlowBottom, "scaleY",8f),
                  ObjectAnimator.ofFloat(leftEdgeLayout, "scaleY",0.1f),
                  ObjectAnimator.ofFloat(rightEdgeLayout, "scaleY", 0.1f),
                  //12-13
                  ObjectAnimator.ofFloat(leftGlowTop, "alpha",0f),
                  ObjectAnimator.ofFloat(rightGlowTop, "alpha",0f)

          };


         // All 14 animators repeat forever in one-second cycles, so only the hide runnable or
         // onDestroy stops them.
         for (int i=0;i<=13;i++){
             anim[i].setRepeatMode(ObjectAnimator.REVERSE);
             anim[i].setRepeatCount(ObjectAnimator.INFINITE);
             anim[i].setDuration(1000);
         }

        if (animSelection == 6)
        {
            // nextInt(5) returns 0 to 4, so the random choice is 1 to 5 and never mode 0.
            animSelection = 1 + new Random().nextInt(5);

        }


        switch (animSelection) {
            case(0):
                leftGlowTop.setY(-glowHeight);
                leftGlowBottom.setY(screenHeight-glowHeight);
                rightGlowTop.setY(-glowHeight);
                rightGlowBottom.setY(screenHeight-glowHeight);
                // The loop above already set REVERSE, so modes 0 and 4 both slide the top glows
                // down and back up.
                anim[0].setRepeatMode(ObjectAnimator.REVERSE);
                animations.add(anim[0]);
                animations.add(anim[1]);
                animatorSet.playTogether(animations);
                animatorSet.start();
                break;
            case(1):
                leftGlowTop.setY(-glowHeight);
                leftGlowBottom.setY(screenHeight-glowHeight);
                rightGlowTop.setY(-glowHeight);
                rightGlowBottom.setY(screenHeight-glowHeight);
                // Mode 1 pulses by stretching the four glows while the edge layouts shrink, then
                // reversing.
                animations.add(anim[6]);
                animations.add(anim[7]);
                animations.add(anim[8]);
                animations.add(anim[9]);
                animations.add(anim[10]);
                animations.add(anim[11]);
                animatorSet.playTogether(animations);
                animatorSet.start();
                break;
            case(2):
                leftGlowTop.setY(-glowHeight);
                leftGlowBottom.setY(screenHeight-glowHeight);
                rightGlowTop.setY(-glowHeight);
                rightGlowBottom.setY(screenHeight-glowHeight);
                // RESTART makes each top glow jump back to the top and slide down again each
                // second instead of gliding back.
                anim[0].setRepeatMode(ObjectAnimator.RESTART);
                anim[1].setRepeatMode(ObjectAnimator.RESTART);
                animations.add(anim[0]);
                animations.add(anim[1]);
                animatorSet.playTogether(animations);
                animatorSet.start();
                break;
            case(3):
                leftGlowTop.setY(0);
                leftGlowBottom.setY(screenHeight-glowHeight);
                rightGlowTop.setY(0);
                rightGlowBottom.setY(screenHeight-glowHeight);
                // Mode 3 stretches the top glows to full screen height at y = 0 and pulses their
                // alpha between 1 and 0.
                leftGlowTop.getLayoutParams().height=screenHeight;
                rightGlowTop.getLayoutParams().height=screenHeight;
                animations.add(anim[12]);
                animations.add(anim[13]);
                animatorSet.playTogether(animations);
                animatorSet.start();
                break;
            case(4):
                    leftGlowTop.setY(-glowHeight);
                    leftGlowBottom.setY(screenHeight-glowHeight);
                    rightGlowTop.setY(-glowHeight);
                    rightGlowBottom.setY(screenHeight-glowHeight);
                anim[0].setRepeatMode(ObjectAnimator.REVERSE);
                anim[1].setRepeatMode(ObjectAnimator.REVERSE);
                animations.add(anim[0]);
                animations.add(anim[1]);
                animatorSet.playTogether(animations);
                animatorSet.start();
                break;
            case(5):
                leftGlowTop.setY(-glowHeight);
                leftGlowBottom.setY(screenHeight-glowHeight);
                rightGlowTop.setY(-glowHeight);
                rightGlowBottom.setY(screenHeight-glowHeight);
                // Mode 5 moves all four glows to screenHeight/2 - glowHeight. On a 1920 px screen
                // with 384 px glows that is a translation of 576.
                animations.add(anim[2]);
                animations.add(anim[3]);
                animations.add(anim[4]);
                animations.add(anim[5]);
                animatorSet.playTogether(animations);
                animatorSet.start();
                break;
        }

         // The cast truncates: a duration of 50 gives 6 + 5 = 11 seconds, and 10 gives 6.2, which
         // becomes 6.
         hideDelaySeconds = (int)((animationDuration * 0.12) + 5);

        hideHandler.postDelayed(new Runnable() {
            public void run() {

                // Clears the flag first, so the service may start a new glow during the 15 seconds
                // before this activity finishes.
                editor.putBoolean("Notiact", false);
                editor.apply();
                leftEdgeLayout.setVisibility(View.GONE);
                rightEdgeLayout.setVisibility(View.GONE);
                animatorSet.end();
                animatorSet.cancel();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // The activity stays open, with the edges hidden, for 15 more seconds before
                // finishing.
                hideHandler.postDelayed(finishRunnable, 15000);
            }
        }, hideDelaySeconds*1000);
    }
    protected void onDestroy() {
        super.onDestroy();
         editor.putBoolean("Notiact", false);
         editor.apply();
         // An early finish, by the sensor, leaves the sensor, the timers and the endless animators
         // running: they would clear "Notiact" under a newer glow and hold this activity.
         mSensorManager.unregisterListener(accelerometerListener);
         hideHandler.removeCallbacksAndMessages(null);
         animatorSet.cancel();
         // Clears the handle only when no newer instance has replaced it.
         if (mainact == this) mainact = null;
         // Only a request to the runtime; it may run collection later or not at all.
         System.gc();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed here with no further action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Readings arrive at the UI rate. The first reading with z of zero or more, that is, the
     * screen no longer facing down, finishes the activity before the hide delay runs out.
     */
    SensorEventListener accelerometerListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int a) {}
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                zAcceleratie = event.values[2];
                if (zAcceleratie >= 0) {
                    finish(); }
            }
        }
    };

}

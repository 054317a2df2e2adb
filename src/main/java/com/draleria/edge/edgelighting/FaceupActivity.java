/*
 * Full-screen edge-glow screen that can appear over the lock screen, driven by settings in the
 * "EdgeLighting" preferences. onCreate reads color, animation, duration, speed, edge width and
 * side, sizes two side panels and four glow images from the display height, and starts one
 * endlessly repeating AnimatorSet picked by the animation setting. A delayed runnable on
 * finishHandler later hides the panels, stops the set, drops the keep-screen-on and keyguard
 * flags, and finishes the activity 15 seconds after that. The "Notiact" preference is set true in
 * onCreate and onResume and false on touch, on the hide timer and in onDestroy. A touch on the
 * center layout finishes at once.
 */
package com.draleria.edge.edgelighting;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FaceupActivity extends Activity {

    /**
     * Points at the most recently created instance until it is destroyed.
     */
    public static Activity mainact;
    /**
     * Four glow images, each dim pixels wide and glowHeight tall unless an animation case changes
     * that.
     */
    ImageView leftGlowTop;
    ImageView leftGlowBottom;
    ImageView rightGlowTop;
    ImageView rightGlowBottom;

    LinearLayout leftLightPanel;
    LinearLayout rightLightPanel;
    LinearLayout centerLayout;

    LinearLayout leftStrip;
    LinearLayout rightStrip;

    /**
     * Filled from display metrics in onCreate; every position and animation target is derived from
     * it.
     */
    int screenHeight;
    int glowHeight;
    /**
     * 0 to 5 pick a switch case and 6 picks one at random; any other value matches no case, so no
     * animator starts while the panels and timer still run.
     */
    Integer animSelection = 0;
    /**
     * 1 shows only the right strip, 2 only the left, 3 both; other values leave the layout's own
     * visibility untouched.
     */
    Integer side = 3;

    String color;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    int hideDelaySeconds = 0;
    /**
     * One set per instance; onCreate fills it with playTogether once, and both the hide runnable
     * and onDestroy stop it.
     */
    final AnimatorSet animatorSet = new AnimatorSet();
    /**
     * Created on the thread that builds the activity, so its runnables run there and can touch
     * views; it carries both the hide runnable and finishTask, which lets onDestroy drop them
     * together.
     */
    final Handler finishHandler = new Handler();
    final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Raised again on every resume so the flag reads true whenever the screen is in front.
        editor.putBoolean("Notiact", true);
        editor.apply();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faceup_activity);

        mainact = this;
        // These flags let the window show over the keyguard, wake the screen and keep it on; the
        // hide runnable later clears the keyguard and keep-on ones.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        this.preferences = getSharedPreferences("EdgeLighting", Context.MODE_PRIVATE);
        this.editor = preferences.edit();

        // Stored as a color string and parsed with Color.parseColor below, which throws
        // IllegalArgumentException for text it cannot parse.
        color=preferences.getString("color","#000000");
        leftGlowTop = (ImageView) findViewById(R.id.ivlp12);
        leftGlowBottom = (ImageView) findViewById(R.id.ivlp22);
        rightGlowTop = (ImageView) findViewById(R.id.ivrp12);
        rightGlowBottom = (ImageView) findViewById(R.id.ivrp22);

        leftLightPanel = (LinearLayout) findViewById(R.id.lllp2);
        rightLightPanel = (LinearLayout) findViewById(R.id.llrp2);

        centerLayout = (LinearLayout) findViewById(R.id.linlay2);

        leftStrip = (LinearLayout) findViewById(R.id.lefte);
        rightStrip = (LinearLayout) findViewById(R.id.righte);
        animSelection = this.preferences.getInt("animation", 0);
        final int duration = this.preferences.getInt("animationDuration", 0);
        final int speed = this.preferences.getInt("animationSpeed", 0);
        // Glow and panel width in pixels, e.g. an edgeWidth of 20 gives 45 + 20 = 65.
        final int dim = 45 + this.preferences.getInt("edgeWidth", 0);
        side = this.preferences.getInt("edge", 3);
        leftGlowTop.getLayoutParams().width = dim;
        leftGlowBottom.getLayoutParams().width = dim;
        rightGlowTop.getLayoutParams().width = dim;
        rightGlowBottom.getLayoutParams().width = dim;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels; // Our screen's height in pixels;
        // Each glow covers half the screen, e.g. a height of 1920 gives glowHeight 960.
        glowHeight = screenHeight / 2;
        // Both panels get the same params object: dim wide and the full screen height tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dim, screenHeight);
        leftLightPanel.setLayoutParams(params);
        rightLightPanel.setLayoutParams(params);

        if (side == 2) {
            rightStrip.setVisibility(View.INVISIBLE);
            leftStrip.setVisibility(View.VISIBLE);

        } else if (side == 1) {
            leftStrip.setVisibility(View.INVISIBLE);
            rightStrip.setVisibility(View.VISIBLE);

        } else if (side == 3) {
            leftStrip.setVisibility(View.VISIBLE);
            rightStrip.setVisibility(View.VISIBLE);

        }
        leftGlowTop.getLayoutParams().height = glowHeight;
        leftGlowBottom.getLayoutParams().height = glowHeight;
        rightGlowTop.getLayoutParams().height = glowHeight;
        rightGlowBottom.getLayoutParams().height = glowHeight;

        leftLightPanel.setVisibility(View.VISIBLE);
        rightLightPanel.setVisibility(View.VISIBLE);
        leftLightPanel.setBackgroundColor(Color.parseColor(color));
        rightLightPanel.setBackgroundColor(Color.parseColor(color));

        editor.putBoolean("Notiact", true);
        editor.apply();

        // Top glows start just above the screen (y = -960 for a 1920 screen) and bottom glows fill
        // the lower half (y = 1920 - 960 = 960); each case below sets these again.
        leftGlowTop.setY(0- glowHeight);
        leftGlowBottom.setY(screenHeight - glowHeight);
        rightGlowTop.setY(0- glowHeight);
        rightGlowBottom.setY(screenHeight - glowHeight);

        // Clears Notiact before finishing; returning false leaves the event unconsumed, but the
        // activity is already finishing.
        centerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editor.putBoolean("Notiact", false).apply();
                finish();
                return false;
            }
        });
        List<Animator> animations = new ArrayList<Animator>();

        // Fourteen animators, indices 0 to 13, each going from the view's current value to the one
        // given: 0 and 1 move the top glows down to TRANSLATION_Y screenHeight, 2 to 5 move all
        // glows to screenHeight / 2 - glowHeight (0 for an even height, 0.5 for 1921), 6 to 9
        // stretch the glows eight times vertically, 10 and 11 shrink the panels to a tenth of
        // their height, and 12 and 13 fade the top glows out.
        final ObjectAnimator[] anim = {
                ObjectAnimator.ofFloat(leftGlowTop, View.TRANSLATION_Y, screenHeight),
                ObjectAnimator.ofFloat(rightGlowTop, View.TRANSLATION_Y, screenHeight),
                ObjectAnimator.ofFloat(leftGlowTop, View.TRANSLATION_Y, (float) screenHeight / 2 - glowHeight),
                ObjectAnimator.ofFloat(leftGlowBottom, View.TRANSLATION_Y, (float) screenHeight / 2 - glowHeight),
                ObjectAnimator.ofFloat(rightGlowTop, View.TRANSLATION_Y, (float) screenHeight / 2 - glowHeight),
                ObjectAnimator.ofFloat(rightGlowBottom, View.TRANSLATION_Y, (float) screenHeight / 2 - glowHeight),
                ObjectAnimator.ofFloat(leftGlowTop, "scaleY", 8),
                ObjectAnimator.ofFloat(leftGlowBottom, "scaleY", 8),
                ObjectAnimator.ofFloat(rightGlowTop, "scaleY", 8),
                ObjectAnimator.ofFloat(rightGlowBottom, "scaleY", 8),
                ObjectAnimator.ofFloat(leftLightPanel, "scaleY", 0.1f),
                ObjectAnimator.ofFloat(rightLightPanel, "scaleY", 0.1f),
                ObjectAnimator.ofFloat(leftGlowTop, "alpha", 0),
                ObjectAnimator.ofFloat(rightGlowTop, "alpha", 0)
        };
        // Every animator loops forever and reverses each cycle unless a case changes that;
        // duration is 5000 - speed * 35 ms, e.g. speed 40 gives 3600 ms, and speed must stay at
        // most 142 because setDuration rejects a negative value.
        for (int i = 0; i <= 13; i++) {
            anim[i].setRepeatMode(ValueAnimator.REVERSE);
            anim[i].setRepeatCount(ValueAnimator.INFINITE);
            anim[i].setDuration(5000 - (speed * 35));
        }

        // 6 picks one of the animations 1..5 at random
        if (animSelection == 6) {
            animSelection = 1 + new Random().nextInt(5);
        }
        switch (animSelection) {
            case 0:
                leftGlowTop.setBackground(this.getResources().getDrawable(R.drawable.pata2));
                leftGlowBottom.setBackground(this.getResources().getDrawable(R.drawable.pata2));
                rightGlowTop.setBackground(this.getResources().getDrawable(R.drawable.pata2));
                rightGlowBottom.setBackground(this.getResources().getDrawable(R.drawable.pata2));
                leftGlowTop.setY(0- glowHeight);
                leftGlowBottom.setY(screenHeight - glowHeight);
                rightGlowTop.setY(0- glowHeight);
                rightGlowBottom.setY(screenHeight - glowHeight);
                // Case 0 swings the two top glows down over the screen and back; the bottom glows
                // stay in place.
                anim[0].setRepeatMode(ValueAnimator.REVERSE);
                animations.add(anim[0]);
                animations.add(anim[1]);
                animatorSet.playTogether(animations);
                animatorSet.start();
                break;
            case 1:
                leftGlowTop.setBackground(this.getResources().getDrawable(R.drawable.pata1));
                leftGlowBottom.setBackground(this.getResources().getDrawable(R.drawable.pata1));
                rightGlowTop.setBackground(this.getResources().getDrawable(R.drawable.pata1));
                rightGlowBottom.setBackground(this.getResources().getDrawable(R.drawable.pata1));
                leftGlowTop.setY(0- glowHeight);
                leftGlowBottom.setY(screenHeight - glowHeight);
                rightGlowTop.setY(0- glowHeight);
                rightGlowBottom.setY(screenHeight - glowHeight);
                // Case 1 stretches all four glows while squeezing the side panels, all in the same
                // rhythm.
                animations.add(anim[6]);
                animations.add(anim[7]);
                animations.add(anim[8]);
                animations.add(anim[9]);
                animations.add(anim[10]);
                animations.add(anim[11]);
                animatorSet.playTogether(animations);
                animatorSet.start();
                break;
            case 2:
                leftGlowTop.setBackground(this.getResources().getDrawable(R.drawable.pata4));
                leftGlowBottom.setBackground(this.getResources().getDrawable(R.drawable.pata4));
                rightGlowTop.setBackground(this.getResources().getDrawable(R.drawable.pata4));
                rightGlowBottom.setBackground(this.getResources().getDrawable(R.drawable.pata4));
                leftGlowTop.setY(0- glowHeight);
                leftGlowBottom.setY(screenHeight - glowHeight);
                rightGlowTop.setY(0- glowHeight);
                rightGlowBottom.setY(screenHeight - glowHeight);
                // RESTART makes the top glows jump back to their start each cycle, so they sweep
                // one way only instead of bouncing as in cases 0 and 4.
                anim[0].setRepeatMode(ValueAnimator.RESTART);
                anim[1].setRepeatMode(ValueAnimator.RESTART);
                animations.add(anim[0]);
                animations.add(anim[1]);
                animatorSet.playTogether(animations);
                animatorSet.start();
                break;

            case 3:
                leftGlowTop.setBackground(this.getResources().getDrawable(R.drawable.pata5));
                leftGlowBottom.setBackground(this.getResources().getDrawable(R.drawable.pata5));
                rightGlowTop.setBackground(this.getResources().getDrawable(R.drawable.pata2));
                rightGlowBottom.setBackground(this.getResources().getDrawable(R.drawable.pata2));
                // Case 3 starts both top glows at the top with full screen height and pulses their
                // alpha between fully shown and hidden.
                leftGlowTop.setY(0);
                leftGlowBottom.setY(screenHeight - glowHeight);
                rightGlowTop.setY(0);
                rightGlowBottom.setY(screenHeight - glowHeight);
                leftGlowTop.getLayoutParams().height = screenHeight;
                rightGlowTop.getLayoutParams().height = screenHeight;
                animations.add(anim[12]);
                animations.add(anim[13]);
                animatorSet.playTogether(animations);
                animatorSet.start();
                break;

            case 4:
                leftGlowTop.setBackground(this.getResources().getDrawable(R.drawable.pata3));
                leftGlowBottom.setBackground(this.getResources().getDrawable(R.drawable.pata3));
                rightGlowTop.setBackground(this.getResources().getDrawable(R.drawable.pata3));
                rightGlowBottom.setBackground(this.getResources().getDrawable(R.drawable.pata3));
                leftGlowTop.setY(0- glowHeight);
                leftGlowBottom.setY(screenHeight - glowHeight);
                rightGlowTop.setY(0- glowHeight);
                rightGlowBottom.setY(screenHeight - glowHeight);
                // Case 4 uses the same motion as case 0 with a different drawable.
                anim[0].setRepeatMode(ValueAnimator.REVERSE);
                anim[1].setRepeatMode(ValueAnimator.REVERSE);
                animations.add(anim[0]);
                animations.add(anim[1]);
                animatorSet.playTogether(animations);
                animatorSet.start();
                break;
            case 5:
                leftGlowTop.setBackground(this.getResources().getDrawable(R.drawable.pata3));
                leftGlowBottom.setBackground(this.getResources().getDrawable(R.drawable.pata3));
                rightGlowTop.setBackground(this.getResources().getDrawable(R.drawable.pata3));
                rightGlowBottom.setBackground(this.getResources().getDrawable(R.drawable.pata3));
                leftGlowTop.setY(0- glowHeight);
                leftGlowBottom.setY(screenHeight - glowHeight);
                rightGlowTop.setY(0- glowHeight);
                rightGlowBottom.setY(screenHeight - glowHeight);
                 // Case 5 slides all four glows toward the vertical middle of the screen and back.
                 animations.add(anim[2]);
                animations.add(anim[3]);
                animations.add(anim[4]);
                animations.add(anim[5]);
                animatorSet.playTogether(animations);
                animatorSet.start();
                break;
        }

        // Seconds the glow stays visible, truncated to an int, e.g. duration 50 gives 0.12 * 50 +
        // 5 = 11 s and duration 0 gives 5 s; postDelayed below needs milliseconds, hence the times
        // 1000.
        hideDelaySeconds = (int) (0.12 * duration + 5.0);
        finishHandler.postDelayed(new Runnable() {
            public void run() {
                // Clears Notiact as soon as the light stops, although the activity stays open for
                // another 15 s.
                editor.putBoolean("Notiact", false);
                editor.apply();
                leftLightPanel.setVisibility(View.GONE);
                rightLightPanel.setVisibility(View.GONE);
                // Stops the endless animators so the hidden glows stop running while the screen is
                // allowed to turn off.
                animatorSet.end();
                animatorSet.cancel();

                // With keep-on cleared the screen can time out normally during the wait before
                // finishTask.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                // Posted on the same handler, so onDestroy's removeCallbacksAndMessages also
                // cancels this pending finish.
                finishHandler.postDelayed(finishTask, 15000);

            }
        }, hideDelaySeconds * 1000);
    }

    /**
     * Clears Notiact even when the activity ends without the touch or timer path, and stops the
     * timers and the endless animators that a touch leaves behind.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        editor.putBoolean("Notiact", false);
        editor.apply();
        // Drops the pending hide runnable and finishTask so neither touches views or calls finish
        // after the activity is gone.
        finishHandler.removeCallbacksAndMessages(null);
        animatorSet.cancel();
        // Clears the static reference only if it still points here, so a newer instance created
        // before this one is destroyed keeps its entry.
        if (mainact == this) mainact = null;
    }

}

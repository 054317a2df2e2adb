/*
 * Shows a full-screen, full-brightness preview of the edge lighting effect using the settings
 * saved in the "EdgeLighting" preferences, then closes itself. onCreate reads the color, edge
 * width, side, animation choice, speed and duration. It sizes the two side panels and their four
 * glow images to the display, builds fourteen endlessly repeating animators, and starts the subset
 * the chosen animation needs in one shared AnimatorSet. A Handler posts finish() after a delay
 * derived from the duration setting. onDestroy cancels that pending call and the animator set, so
 * the handler and animatorSet fields tie setup and teardown together.
 */
package com.draleria.edge.edgelighting;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PreviewActivity extends Activity {


    ImageView leftGlowTop;
    ImageView leftGlowBottom;
    ImageView rightGlowTop;
    ImageView rightGlowBottom;
    LinearLayout leftLightPanel;
    LinearLayout rightLightPanel;
    LinearLayout leftStrip;
    LinearLayout rightStrip;
    /**
     * Half the display height in pixels, set in onCreate; every glow image is this tall except the
     * top glows in animation 3, which get the full height.
     */
    int glowHeight;
    int screenHeight;
    /**
     * Color string from preferences, fed to Color.parseColor, which throws
     * IllegalArgumentException for a string it cannot parse.
     */
    String color;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    /**
     * Animation index 0 to 5 read by the switch in onCreate; a stored 6 is replaced by a random
     * pick before the switch.
     */
    Integer animSelection=0;
    /**
     * Which strips show: 1 right only, 2 left only, 3 both; any other value leaves the visibility
     * the layout declares.
     */
    Integer side=3;

    /**
     * Seconds until the activity finishes, computed in onCreate from the stored duration.
     */
    int finishDelay= 0;
    // A no-argument Handler binds to the looper of the thread that creates it. The activity is
    // created on the UI thread, so finish() runs there too.
    final Handler handler = new Handler();
    /**
     * Holds whichever animators the chosen case starts; it is kept as a field so onDestroy can
     * cancel them, since they repeat without end.
     */
    AnimatorSet animatorSet= new AnimatorSet();

    protected void onResume(){
        super.onResume();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_activity);


        /****************Activity Setup******************/
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 1 is the maximum brightness, and it applies only while this window is shown.
        lp.screenBrightness = 1;
        getWindow().setAttributes(lp);

        preferences=getSharedPreferences("EdgeLighting",MODE_PRIVATE);
        editor=preferences.edit();
        // Falls back to black when no color was saved.
        color=preferences.getString("color", "#000000");

/*****************initializing components***********************/
        leftGlowTop=(ImageView)findViewById(R.id.ivlp1);
        leftGlowBottom=(ImageView)findViewById(R.id.ivlp2);
        rightGlowTop=(ImageView)findViewById(R.id.ivrp1);
        rightGlowBottom=(ImageView)findViewById(R.id.ivrp2);
        leftLightPanel=(LinearLayout)findViewById(R.id.lllp);
        rightLightPanel=(LinearLayout)findViewById(R.id.llrp);
        leftStrip=(LinearLayout)findViewById(R.id.lefts);
        rightStrip=(LinearLayout)findViewById(R.id.rights);

        /**********************reading preferences************************/

        int duration =preferences.getInt("animationDuration", 0);
        int speed =preferences.getInt("animationSpeed", 0);

        side =preferences.getInt("edge",3);
        animSelection=preferences.getInt("animation",0);

        // 6 picks one of the animations 1..5 at random
        if(animSelection==6){
            // nextInt(5) returns 0 to 4, so the result is 1 to 5; animation 0 is never chosen this
            // way.
            animSelection=1+new Random().nextInt(5);
        }


        // The saved edge width plus 50 pixels, so a stored 0 still gives glows 50 pixels wide.
        int width=(preferences.getInt("edgeWidth",0)+50);
        leftGlowTop.getLayoutParams().width=width;
        leftGlowBottom.getLayoutParams().width=width;
        rightGlowTop.getLayoutParams().width=width;
        rightGlowBottom.getLayoutParams().width=width;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        // For example, a 2000-pixel-high display gives glows 1000 pixels tall.
        glowHeight=screenHeight/2;

        // One params object is shared by both panels, making each as wide as the glows and as tall
        // as the display.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, screenHeight);
        leftLightPanel.setLayoutParams(linearParams);
        rightLightPanel.setLayoutParams(linearParams);

        if(side==2) {
            rightStrip.setVisibility(View.INVISIBLE);
            leftStrip.setVisibility(View.VISIBLE);
        } else if(side==1){
            leftStrip.setVisibility(View.INVISIBLE);
            rightStrip.setVisibility(View.VISIBLE);

        } else if(side==3){
            leftStrip.setVisibility(View.VISIBLE);
            rightStrip.setVisibility(View.VISIBLE);

        }

        leftGlowTop.getLayoutParams().height=glowHeight;
        leftGlowBottom.getLayoutParams().height=glowHeight;
        rightGlowTop.getLayoutParams().height=glowHeight;
        rightGlowBottom.getLayoutParams().height=glowHeight;

        leftLightPanel.setBackgroundColor(Color.parseColor(color));
        rightLightPanel.setBackgroundColor(Color.parseColor(color));

        // Parks each top glow just above the screen and each bottom glow in the lower half; on a
        // 2000-pixel display the tops sit at -1000 and the bottoms at 1000. Each case below sets
        // these positions again.
        leftGlowTop.setY(-(glowHeight));
        leftGlowBottom.setY(screenHeight-glowHeight);
        rightGlowTop.setY(-(glowHeight));
        rightGlowBottom.setY(screenHeight-glowHeight);

        List<Animator> animations= new ArrayList<>();


        // Each animator is given only an end value, so it runs from the view's value when it
        // starts. Entries 0 and 1 slide the top glows, 2 to 5 move all glows, 6 to 9 scale the
        // glows, 10 and 11 shrink the panels, and 12 and 13 fade the top glows. The target
        // screenHeight/2f - glowHeight is 0 for an even height and 0.5 for an odd one, e.g. 2001
        // gives 1000.5 - 1000.
        ObjectAnimator anim[] ={
                ObjectAnimator.ofFloat(leftGlowTop, View.TRANSLATION_Y, screenHeight),
                ObjectAnimator.ofFloat(rightGlowTop, View.TRANSLATION_Y, screenHeight),
                ObjectAnimator.ofFloat(leftGlowTop, View.TRANSLATION_Y, ((screenHeight/2f)-glowHeight)),
                ObjectAnimator.ofFloat(leftGlowBottom, View.TRANSLATION_Y,((screenHeight/2f)-glowHeight)),
                ObjectAnimator.ofFloat(rightGlowTop, View.TRANSLATION_Y, ((screenHeight/2f)-glowHeight)),
                ObjectAnimator.ofFloat(rightGlowBottom, View.TRANSLATION_Y, ((screenHeight/2f)-glowHeight)),
                ObjectAnimator.ofFloat(leftGlowTop, "scaleY", 8f),
                ObjectAnimator.ofFloat(leftGlowBottom, "scaleY", 8f),
                ObjectAnimator.ofFloat(rightGlowTop, "scaleY", 8f),
                ObjectAnimator.ofFloat(rightGlowBottom, "scaleY", 8f),
                ObjectAnimator.ofFloat(leftLightPanel,"scaleY",0.1f),
                ObjectAnimator.ofFloat(rightLightPanel,"scaleY",0.1f),
                ObjectAnimator.ofFloat(leftGlowTop, "alpha", 0.0f),
                ObjectAnimator.ofFloat(rightGlowTop, "alpha", 0.0f),


        };

        // Covers all fourteen entries: each one bounces back and forth forever, and one pass lasts
        // 5000 - speed*35 ms. For example, speed 0 gives 5000 ms and speed 100 gives 1500 ms. A
        // speed of 143 or more yields a negative duration, which setDuration rejects with
        // IllegalArgumentException.
        for(int i=0;i<=13;i++) {
            anim[i].setRepeatMode(ValueAnimator.REVERSE);
            anim[i].setRepeatCount(ValueAnimator.INFINITE);
            anim[i].setDuration(5000-(speed*35));
        }



/*SELECTING ANIMATION*/
        switch(animSelection){
            case 0:
                //TOP GLOWS SLIDE DOWN AND BACK
                leftGlowTop.setBackground(getResources().getDrawable(R.drawable.pata2));
                leftGlowBottom.setBackground(getResources().getDrawable(R.drawable.pata2));
                rightGlowTop.setBackground(getResources().getDrawable(R.drawable.pata2));
                rightGlowBottom.setBackground(getResources().getDrawable(R.drawable.pata2));

                leftGlowTop.setY(-(glowHeight));
                leftGlowBottom.setY(screenHeight-glowHeight);
                rightGlowTop.setY(-(glowHeight));
                rightGlowBottom.setY(screenHeight-glowHeight);

                // Only anim[0] is set here; anim[1] keeps the REVERSE mode from the loop, so both
                // glows slide down and back.
                anim[0].setRepeatMode(ValueAnimator.REVERSE);
                animations.add(anim[0]);
                animations.add(anim[1]);
                animatorSet.playTogether(animations);
                animatorSet.start();
                break;
            case 1:
                //SCALING
                leftGlowTop.setBackground(getResources().getDrawable(R.drawable.pata1));
                leftGlowBottom.setBackground(getResources().getDrawable(R.drawable.pata1));
                rightGlowTop.setBackground(getResources().getDrawable(R.drawable.pata1));
                rightGlowBottom.setBackground(getResources().getDrawable(R.drawable.pata1));

                leftGlowTop.setY(-(glowHeight));
                leftGlowBottom.setY(screenHeight-glowHeight);
                rightGlowTop.setY(-(glowHeight));
                rightGlowBottom.setY(screenHeight-glowHeight);


                // Stretches all four glows eightfold and squeezes both panels to a tenth of their
                // height, then reverses.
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
                //TOP GLOWS SLIDE DOWN, RESTARTING FROM THE TOP
                leftGlowTop.setBackground(getResources().getDrawable(R.drawable.pata4));
                leftGlowBottom.setBackground(getResources().getDrawable(R.drawable.pata4));
                rightGlowTop.setBackground(getResources().getDrawable(R.drawable.pata4));
                rightGlowBottom.setBackground(getResources().getDrawable(R.drawable.pata4));

                leftGlowTop.setY(-(glowHeight));
                leftGlowBottom.setY(screenHeight-glowHeight);
                rightGlowTop.setY(-(glowHeight));
                rightGlowBottom.setY(screenHeight-glowHeight);

                // RESTART makes each pass jump back to the start instead of reversing, so the
                // glows only ever move down; this overrides the REVERSE set in the loop.
                anim[0].setRepeatMode(ValueAnimator.RESTART);
                anim[1].setRepeatMode(ValueAnimator.RESTART);
                animations.add(anim[0]);
                animations.add(anim[1]);
                animatorSet.playTogether(animations);
                animatorSet.start();
                break;
            case 3:
                //FULL-HEIGHT TOP GLOWS FADING IN/OUT
                leftGlowTop.setBackground(getResources().getDrawable(R.drawable.pata5));
                leftGlowBottom.setBackground(getResources().getDrawable(R.drawable.pata5));
                rightGlowTop.setBackground(getResources().getDrawable(R.drawable.pata2));
                rightGlowBottom.setBackground(getResources().getDrawable(R.drawable.pata2));


                // The top glows start at the top edge and are then given the full screen height,
                // so they cover the panels while alpha fades them out and back in.
                leftGlowTop.setY(0);
                leftGlowBottom.setY(screenHeight-glowHeight);
                rightGlowTop.setY(0);
                rightGlowBottom.setY(screenHeight-glowHeight);

                leftGlowTop.getLayoutParams().height=screenHeight;
                rightGlowTop.getLayoutParams().height=screenHeight;

                animations.add(anim[12]);
                animations.add(anim[13]);
                animatorSet.playTogether(animations);
                animatorSet.start();
                break;
            case 4:
                //TOP GLOWS SLIDE DOWN AND BACK
                leftGlowTop.setBackground(getResources().getDrawable(R.drawable.pata3));
                leftGlowBottom.setBackground(getResources().getDrawable(R.drawable.pata3));
                rightGlowTop.setBackground(getResources().getDrawable(R.drawable.pata3));
                rightGlowBottom.setBackground(getResources().getDrawable(R.drawable.pata3));


                leftGlowTop.setY(-(glowHeight));
                leftGlowBottom.setY(screenHeight-glowHeight);
                rightGlowTop.setY(-(glowHeight));
                rightGlowBottom.setY(screenHeight-glowHeight);

                // Same motion as case 0, apart from the drawable, with both repeat modes set
                // explicitly.
                anim[0].setRepeatMode(ValueAnimator.REVERSE);
                anim[1].setRepeatMode(ValueAnimator.REVERSE);


                animations.add(anim[0]);
                animations.add(anim[1]);
                animatorSet.playTogether(animations);
                animatorSet.start();
                break;
            case 5:
                //ALL GLOWS MOVE TOWARDS THE MIDDLE AND BACK
                leftGlowTop.setBackground(getResources().getDrawable(R.drawable.pata3));
                leftGlowBottom.setBackground(getResources().getDrawable(R.drawable.pata3));
                rightGlowTop.setBackground(getResources().getDrawable(R.drawable.pata3));
                rightGlowBottom.setBackground(getResources().getDrawable(R.drawable.pata3));

                leftGlowTop.setY(-(glowHeight));
                leftGlowBottom.setY(screenHeight-glowHeight);
                rightGlowTop.setY(-(glowHeight));
                rightGlowBottom.setY(screenHeight-glowHeight);

                // All four glows animate translationY toward about 0 and back, as worked out for
                // entries 2 to 5 of the array.
                animations.add(anim[2]);
                animations.add(anim[3]);
                animations.add(anim[4]);
                animations.add(anim[5]);
                animatorSet.playTogether(animations);
                animatorSet.start();
                break;

            default:
                break;

        }



        // The cast truncates after the addition: duration 0 gives 5 seconds, 50 gives 5 + 6.0 =
        // 11, and 10 gives 6.2, truncated to 6.
        finishDelay=(int)(5+(duration*0.12));

        // postDelayed takes milliseconds, hence the factor of 1000.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, finishDelay*1000);



    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed by its timer or by back, it stops the endless animators and the pending close.
        handler.removeCallbacksAndMessages(null);
        animatorSet.cancel();
        // Only requests a garbage collection; the VM may ignore the request.
        System.gc();
    }
}

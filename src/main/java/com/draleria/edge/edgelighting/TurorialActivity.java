/*
 * Shows an eleven-page full-screen tutorial in which the background image and a row of eleven page
 * dots follow index, which swipes move backward and forward. On the last page, a forward swipe
 * opens the system accessibility settings the first time and records that in the "EdgeLighting"
 * preferences. On later finishes it opens MainActivity instead. The swipe handlers share index
 * with frame and the page array, so all three must stay eleven entries long.
 */
package com.draleria.edge.edgelighting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class TurorialActivity extends Activity{

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    LinearLayout tutorialLayout;
    /**
     * Background image for each page, selected by index; the dot array and the loops bounded by 10
     * assume exactly eleven entries.
     */
    int frame[] = {R.drawable.tut1,R.drawable.tut2,R.drawable.tut3,R.drawable.tut4,R.drawable.tut5,
                    R.drawable.tut6,R.drawable.tut7,R.drawable.tut8,R.drawable.tut9,R.drawable.tut10,
                    R.drawable.tut11};
    /**
     * Current page, kept between 0 and 10 by the swipe handlers.
     */
    int index=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turorial);

        /****************Activity Setup******************/
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        ImageView page[] = {(ImageView) findViewById(R.id.t1),(ImageView) findViewById(R.id.t2),(ImageView) findViewById(R.id.t3),
                (ImageView) findViewById(R.id.t4),(ImageView) findViewById(R.id.t5),(ImageView) findViewById(R.id.t6),
                (ImageView) findViewById(R.id.t7),(ImageView) findViewById(R.id.t8),(ImageView) findViewById(R.id.t9),
                    (ImageView) findViewById(R.id.t10),(ImageView) findViewById(R.id.t11)                };




        tutorialLayout = (LinearLayout)findViewById(R.id.tutorial);
        tutorialLayout.setBackground(getResources().getDrawable(frame[index]));

        preferences=getSharedPreferences("EdgeLighting",MODE_PRIVATE);
        editor=preferences.edit();

        // Starts with the first dot highlighted; every dot is sized to 50 by 50 pixels.
        for(int i=0;i<=10;i++){
            if(i==0){
                page[i].setImageResource(R.drawable.pageselected);
                page[i].getLayoutParams().height=50;
                page[i].getLayoutParams().width=50;
            }else{
                page[i].setImageResource(R.drawable.pageunselected);
                page[i].getLayoutParams().height=50;
                page[i].getLayoutParams().width=50;
            }
        }

        tutorialLayout.setOnTouchListener(new OnSwipeTouchListener(TurorialActivity.this){
            public void onSwipeRight() {
                // Already on the first page, so onSwipeRight does nothing here.
                if(index==0){

                } else{
                index=index-1;
                for(int i=0;i<=10;i++){
                    if(i==index){
                        page[i].setImageResource(R.drawable.pageselected);
                        page[i].getLayoutParams().height=50;
                        page[i].getLayoutParams().width=50;
                    }else{
                        page[i].setImageResource(R.drawable.pageunselected);
                        page[i].getLayoutParams().height=50;
                        page[i].getLayoutParams().width=50;
                    }
                }
                    tutorialLayout.setBackground(getResources().getDrawable(frame[index]));
            }
            }
            public void onSwipeLeft() {
                // Page 10 is the last page: instead of advancing, the swipe leaves the tutorial;
                // this activity is not finished and stays beneath the new screen.
                if(index==10){
                    // The flag is false until the first finish, so that finish opens accessibility
                    // settings and every later one opens MainActivity.
                    if(preferences.getBoolean("tutorialended",false)) {
                        Intent mainIntent = new Intent(TurorialActivity.this, MainActivity.class);
                        startActivity(mainIntent);
                    }else{
                        // apply() writes to disk in the background, but the in-memory value
                        // changes at once, so a second swipe already reads true.
                        editor.putBoolean("tutorialended",true).apply();

                        Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        startActivity(intent);
                    }
                }else{
                    // Advances, then redraws every dot so only the new page is highlighted.
                    index=index+1;
                    for(int i=0;i<=10;i++){
                        if(i==index){
                            page[i].setImageResource(R.drawable.pageselected);
                            page[i].getLayoutParams().height=50;
                            page[i].getLayoutParams().width=50;
                        }else{
                            page[i].setImageResource(R.drawable.pageunselected);
                            page[i].getLayoutParams().height=50;
                            page[i].getLayoutParams().width=50;
                        }
                    }
                    tutorialLayout.setBackground(getResources().getDrawable(frame[index]));
                }
            }
            // Vertical swipes are ignored.
            public void onSwipeBottom() {

            }
            public void onSwipeTop() {

            }
        });



    }

    protected void onResume(){
        super.onResume();


    }

}

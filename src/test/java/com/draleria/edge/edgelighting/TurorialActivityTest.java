/*
 * Checks the tutorial's paging by sending made-up swipes to its layout and reading which page
 * image and dot are shown. swipe sends a down, five evenly spaced moves and an up along one row
 * over 100 ms. assertPage compares the layout's background with tutorial.frame[index] and expects
 * only the index-th of the eleven dots to be selected.
 */
package com.draleria.edge.edgelighting;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TurorialActivityTest {

    /** A finger drawn across the view from (fromX, y) to (toX, y) in 100 ms. */
    private static void swipe(View view, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        float y = 200;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int step = 1; step <= 5; step++) {
            // Worked: from 250 to 50, step 1 is at 210 and step 5 at 50, so the last move matches
            // the up event.
            float x = fromX + (toX - fromX) * step / 5;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * step, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private static void assertPage(TurorialActivity tutorial, int index) {
        View layout = tutorial.findViewById(R.id.tutorial);
        assertEquals(tutorial.frame[index], shadowOf(layout.getBackground()).getCreatedFromResId());
        int[] dots = {R.id.t1, R.id.t2, R.id.t3, R.id.t4, R.id.t5, R.id.t6, R.id.t7, R.id.t8, R.id.t9, R.id.t10, R.id.t11};
        for (int i = 0; i < dots.length; i++) {
            ImageView dot = tutorial.findViewById(dots[i]);
            assertEquals(i == index ? R.drawable.pageselected : R.drawable.pageunselected,
                    shadowOf(dot.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void swipesTurnThePagesAndTheLastOneLeadsOn() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Fresh preferences, so this first launch itself starts the tutorial, and that intent is
        // reused to build it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent firstLaunch = shadowOf(main).getNextStartedActivity();
        assertEquals(TurorialActivity.class.getName(), firstLaunch.getComponent().getClassName());
        main.findViewById(R.id.btTutorial).performClick();
        assertEquals(TurorialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        TurorialActivity tutorial = Robolectric.buildActivity(TurorialActivity.class, firstLaunch).setup().get();
        View layout = tutorial.findViewById(R.id.tutorial);
        assertPage(tutorial, 0);
        // A right swipe on page 0 stays on page 0; a left swipe goes forward, and a right swipe
        // goes back.
        swipe(layout, 50, 250);
        assertPage(tutorial, 0);
        swipe(layout, 250, 50);
        assertPage(tutorial, 1);
        swipe(layout, 50, 250);
        assertPage(tutorial, 0);

        // Ten left swipes from page 0 reach page 10, the last one, and nothing has been started
        // yet.
        for (int page = 1; page <= 10; page++) {
            swipe(layout, 250, 50);
        }
        assertPage(tutorial, 10);
        assertNull(shadowOf(tutorial).getNextStartedActivity());
        // A left swipe on the last page stays there, stores tutorialended and opens the
        // accessibility settings; one more left swipe opens MainActivity.
        swipe(layout, 250, 50);
        assertPage(tutorial, 10);
        assertTrue(tutorial.preferences.getBoolean("tutorialended", false));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(tutorial).getNextStartedActivity().getAction());
        swipe(layout, 250, 50);
        assertEquals(MainActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Checks MainActivity's settings controls, its preview and colour dialog, and its link buttons,
 * each on a fresh MainActivity from openMain. The settings test changes controls on one instance,
 * then builds a second one and reads the restored state from it, so every setting must already be
 * stored when its control changes. tap, checked and the ANIMATIONS and EDGES tables turn controls
 * into numbers that the assertions compare.
 */
package com.draleria.edge.edgelighting;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The order matters: checked returns a position in these tables, so rbud is 3 in ANIMATIONS
     * and rbl is 1 in EDGES.
     */
    private static final int[] ANIMATIONS = {R.id.rbio, R.id.rbzz, R.id.rbsm, R.id.rbud, R.id.rbiot, R.id.rbrn};
    private static final int[] EDGES = {R.id.rbr, R.id.rbl, R.id.rbb};

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    private static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A finger put down on the seek bar at a share of its width and lifted there. */
    private static int tap(SeekBar seekBar, float share) {
        long now = SystemClock.uptimeMillis();
        float x = seekBar.getWidth() * share;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
        return seekBar.getProgress();
    }

    private static int checked(MainActivity main, int[] ids) {
        int found = -1;
        for (int i = 0; i < ids.length; i++) {
            if (((CompoundButton) main.findViewById(ids[i])).isChecked()) {
                // Fails when a second button in the same table is also checked.
                assertEquals("only one is checked", -1, found);
                found = i;
            }
        }
        // -1 when no button in the table is checked.
        return found;
    }

    @Test
    public void settingsAreKeptAndRestored() {
        MainActivity main = openMain();
        main.findViewById(R.id.rbud).performClick();
        main.findViewById(R.id.rbl).performClick();
        int width = tap((SeekBar) main.findViewById(R.id.seekBar), 0.4f);
        // A nonzero width means the restore check below does not pass merely because a fresh bar
        // also reads 0.
        assertTrue(width > 0);
        // faceup starts checked, so this one click turns it off, and the new instance must show it
        // off.
        main.findViewById(R.id.faceup).performClick();

        MainActivity again = openMain();
        assertEquals(3, checked(again, ANIMATIONS));
        assertEquals(1, checked(again, EDGES));
        assertEquals(width, ((SeekBar) again.findViewById(R.id.seekBar)).getProgress());
        assertFalse(((CompoundButton) again.findViewById(R.id.faceup)).isChecked());

        // alabala is the block that the general switch hides and shows.
        View block = again.findViewById(R.id.alabala);
        again.findViewById(R.id.generalsw).performClick();
        assertFalse(again.preferences.getBoolean("generalSW", true));
        // Hiding is expected only after up to a second of main-looper time, while showing the
        // block again is expected at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, block.getVisibility());
        again.findViewById(R.id.generalsw).performClick();
        assertEquals(View.VISIBLE, block.getVisibility());
        // A third instance reads generalSW back as true after the second click.
        assertTrue(openMain().preferences.getBoolean("generalSW", false));
    }

    @Test
    public void previewShowsTheStoredSidesInTheChosenColourAndCloses() {
        MainActivity main = openMain();
        main.findViewById(R.id.rbl).performClick();
        int duration = tap((SeekBar) main.findViewById(R.id.seekBar2), 0.5f);
        main.findViewById(R.id.btnpreview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.dialog.isShowing());
        // When the dialog is opened for a preview, all 16 swatches are transparent and none is
        // marked as selected.
        for (int i = 0; i < 16; i++) {
            assertEquals(android.R.color.transparent, shadowOf(main.color[i].getDrawable()).getCreatedFromResId());
        }
        // The first launch also started the tutorial; taking that intent off the queue makes the
        // next read the preview's intent.
        shadowOf(main).getNextStartedActivity(); // the first launch's tutorial

        // Swatch 11 stores #147efb and starts PreviewActivity.
        main.color[11].performClick();
        assertEquals("#147efb", main.preferences.getString("color", null));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), opened.getComponent().getClassName());
        // The glow's animators repeat forever: frames run only as the clock is moved on.
        ShadowChoreographer.setPaused(true);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, opened).setup().get();
        assertEquals(Color.parseColor("#147efb"), ((ColorDrawable) preview.findViewById(R.id.lllp).getBackground()).getColor());
        // Only rbl was chosen, so the left strip shows and the right one stays invisible.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.lefts).getVisibility());
        assertEquals(View.INVISIBLE, preview.findViewById(R.id.rights).getVisibility());

        // The preview is expected to finish after (int)(5 + 0.12·duration) seconds, and the cast
        // drops the fraction. Worked: with duration 40 this is (int)9.8 = 9, so 9000 ms; the
        // preview must still be open at 8900 ms and finishing at 9000 ms.
        long delay = (int) (5 + 0.12 * duration) * 1000L;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay - 100));
        assertFalse(preview.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void linkButtonsStartTheirIntents() {
        MainActivity main = openMain();
        // Drops the first launch's tutorial intent, so each read below sees the button's own
        // start.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.ivMail).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        // The mail button wraps a SEND intent in a chooser.
        assertEquals(Intent.ACTION_SEND, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        int[] links = {R.id.ivLike, R.id.ivRate, R.id.ivGplus, R.id.ivFaq};
        for (int link : links) {
            main.findViewById(link).performClick();
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // Each of the four link buttons opens an https address with ACTION_VIEW.
            assertTrue(view.getData().toString().startsWith("https://"));
        }
        main.findViewById(R.id.btAcservice).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        main.findViewById(R.id.btTutorial).performClick();
        assertEquals(TurorialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

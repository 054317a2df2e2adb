/*
 * Launches the app's launcher activity under Robolectric and prints what a user first sees: its
 * class and title, any activity opened over it, the names in listV, and each switch and seek bar
 * under generalsw's parent. The launch intent comes from the package manager, so the printed
 * screen is the one the manifest marks for launching. print walks the view tree depth-first in
 * child order and never goes into a ListView.
 */
package com.draleria.edge.edgelighting;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the phone's launcher would, in Robolectric (the phone's stand-in), and prints
 * the screen that shows. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // A phone's release build reports no leaked cursors; Robolectric would print each one.
        CloseGuard.setEnabled(false);
        // AsyncTasks run inline, so the idle below also finishes their work.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        android.app.Application phone = RuntimeEnvironment.getApplication();
        Intent launch = phone.getPackageManager().getLaunchIntentForPackage(phone.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen: " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        // On a fresh install this is expected to be the tutorial, as TurorialActivityTest checks.
        Intent over = shadowOf(activity).getNextStartedActivity();
        if (over != null) {
            System.out.println("Opened over it: " + over.getComponent().getShortClassName());
        }
        // The launched screen must contain listV; otherwise findViewById returns null and
        // getAdapter throws.
        ListAdapter rows = ((ListView) activity.findViewById(R.id.listV)).getAdapter();
        System.out.println("App rows: " + rows.getCount());
        for (int i = 0; i < rows.getCount(); i++) {
            System.out.println("  " + ((Application) rows.getItem(i)).get_name());
        }
        System.out.println("Settings:");
        // Starting from generalsw's parent prints the switch together with its siblings and
        // everything below them.
        print((View) activity.findViewById(R.id.generalsw).getParent());
    }

    private static void print(View view) {
        if (view instanceof CompoundButton) {
            System.out.println("  " + ((CompoundButton) view).getText() + ": " + (((CompoundButton) view).isChecked() ? "on" : "off"));
        } else if (view instanceof SeekBar) {
            // A seek bar has no text label, so its resource entry name is printed beside its
            // progress.
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + ": " + ((SeekBar) view).getProgress());
        } else if (view instanceof ViewGroup && !(view instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

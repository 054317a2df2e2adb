/*
 * Checks, through Robolectric's package manager, which apps MainActivity stores on first launch
 * and how ticks in AllappsActivity change MainActivity's list. installAndLaunch installs three
 * launchable packages and one without a launcher activity, then starts MainActivity and idles the
 * main looper so queued work is done before each test. choose makes the round trip: it clicks
 * btAPCH, finds the AllappsActivity intent, taps rows, reads the ticks, then brings MainActivity
 * back to the front so it shows the new choice.
 */
package com.draleria.edge.edgelighting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllappsActivityTest {
    private final Context phone = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;

    @Before
    public void installAndLaunch() {
        // AsyncTasks run on the calling thread, so background work that MainActivity starts is
        // finished once the looper is idle.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        install("com.example.mail", "Mail", true);
        install("com.example.chat", "Chat", true);
        install("com.example.news", "News", true);
        install("com.example.daemon", "Daemon", false);
        // setup runs create, start and resume; the idle then runs whatever those steps posted.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Static and package-private, so ApplicationAdapter2Test installs its apps the same way.
     */
    static void install(String packageName, String label, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        // Only a launchable package gets an activity with a MAIN/LAUNCHER filter, and that filter
        // is what keeps Daemon out of the stored apps.
        if (launchable) {
            ComponentName start = new ComponentName(packageName, packageName + ".Start");
            pm.addActivityIfNotPresent(start);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(start, filter);
        }
    }

    /**
     * Reads the names from the adapter rather than from child views, so rows that have not been
     * laid out still count.
     */
    private List<String> listed() {
        ListView list = main.get().findViewById(R.id.listV);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Application) list.getAdapter().getItem(i)).get_name());
        }
        return names;
    }

    @Test
    public void firstLaunchStoresEveryLaunchableApp() {
        List<String> paths = new ArrayList<String>();
        for (Application app : new DatabaseHandler(phone).getAllApps()) {
            paths.add(app.get_path());
            // Each app stored on first launch is expected to have colour 1 and to be inactive.
            assertEquals(1, app.get_color());
            assertEquals(0, app.get_active());
        }
        // Four paths: the three launchable example packages plus this app's own package.
        assertEquals(4, paths.size());
        assertTrue(paths.contains(phone.getPackageName()));
        assertTrue(paths.contains("com.example.mail") && paths.contains("com.example.chat") && paths.contains("com.example.news"));
        assertFalse(paths.contains("com.example.daemon"));
        // No app is active yet, so MainActivity lists no rows.
        assertTrue(listed().isEmpty());
    }

    /** Opens AllappsActivity from btAPCH, taps the named apps, goes back and returns MainActivity's list. */
    private List<String> choose(String... taps) {
        main.get().findViewById(R.id.btAPCH).performClick();
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        // Other starts can come first, such as the first launch's tutorial, so intents are skipped
        // until AllappsActivity's appears.
        while (!AllappsActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(main.get()).getNextStartedActivity();
        }
        // MainActivity is paused and stopped as if it were covered, so it later goes through
        // restart, start and resume.
        main.pause().stop();
        ActivityController<AllappsActivity> allapps = Robolectric.buildActivity(AllappsActivity.class, opened).setup();
        ListView list = allapps.get().findViewById(R.id.lvAllApps);
        for (String name : taps) {
            for (int i = 0; i < list.getCount(); i++) {
                // Rows hold plain name strings, so a tap is matched by its label.
                if (name.equals(list.getItemAtPosition(i))) {
                    // Each click flips the app once; naming the same app twice would flip it back.
                    list.performItemClick(list.getChildAt(i), i, i);
                }
            }
        }
        List<String> ticked = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.isItemChecked(i)) {
                ticked.add((String) list.getItemAtPosition(i));
            }
        }
        allapps.pause().stop().destroy();
        // MainActivity returns only after AllappsActivity is destroyed; the idle lets it finish
        // updating before listed reads it.
        main.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return ticked;
    }

    @Test
    public void appsAreChosenAndDropped() {
        // First trip: Mail and News go from 0 to 1. Second trip: tapping Mail sets it back to 0,
        // which leaves only News ticked and listed.
        assertEquals(List.of("Mail", "News"), choose("Mail", "News"));
        assertEquals(List.of("Mail", "News"), listed());
        assertEquals(List.of("News"), choose("Mail"));
        assertEquals(List.of("News"), listed());
    }
}

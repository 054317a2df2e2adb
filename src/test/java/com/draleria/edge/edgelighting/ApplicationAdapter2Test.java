/*
 * Checks MainActivity's list of active apps: each row's text and colour, recolouring through the
 * colour dialog, and dropping a stored app that is not installed. setUp writes Firsttime as false
 * before any MainActivity starts, so the database holds only the rows each test adds. Each row is
 * stored with its colour index as the last argument, and rowColour reads the drawable resource
 * that the row's background was created from.
 */
package com.draleria.edge.edgelighting;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplicationAdapter2Test {
    private DatabaseHandler dbh;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        Context phone = RuntimeEnvironment.getApplication();
        // Written before MainActivity starts, so the first-launch filling of the database seen in
        // AllappsActivityTest adds no rows here.
        phone.getSharedPreferences("EdgeLighting", Context.MODE_PRIVATE).edit().putBoolean("Firsttime", false).commit();
        dbh = new DatabaseHandler(phone);
    }

    private MainActivity resumeMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static int rowColour(View row) {
        // Robolectric records the resource id a drawable was created from; this is how a colour
        // index is compared.
        return shadowOf(row.findViewById(R.id.llList).getBackground()).getCreatedFromResId();
    }

    @Test
    public void chosenAppsAreListedInTheirColoursAndRecolouredFromTheDialog() {
        // Installed without a launcher entry; being installed is enough for the row to be listed.
        AllappsActivityTest.install("com.example.mail", "Mail", false);
        AllappsActivityTest.install("com.example.chat", "Chat", false);
        dbh.addApp(new Application(0, "com.example.mail", "Mail", 0, 1, 1));
        dbh.addApp(new Application(0, "com.example.chat", "Chat", 0, 1, 5));
        MainActivity main = resumeMain();

        ListView list = main.findViewById(R.id.listV);
        assertEquals(2, list.getChildCount());
        View chat = list.getChildAt(1);
        assertEquals("Mail", ((TextView) list.getChildAt(0).findViewById(R.id.tvList)).getText().toString());
        assertEquals("Chat", ((TextView) chat.findViewById(R.id.tvList)).getText().toString());
        // The colour index maps to the next numbered drawable: index 1 → color2, index 5 → color6.
        assertEquals(R.drawable.color2, rowColour(list.getChildAt(0)));
        assertEquals(R.drawable.color6, rowColour(chat));

        // Tapping a row opens the colour dialog with the app's current swatch marked: swatch 5 is
        // selected for Chat and the rest, such as swatch 1, stay transparent.
        list.performItemClick(chat, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.dialog.isShowing());
        assertEquals(R.drawable.selected, shadowOf(main.color[5].getDrawable()).getCreatedFromResId());
        assertEquals(android.R.color.transparent, shadowOf(main.color[1].getDrawable()).getCreatedFromResId());

        // Choosing swatch 2 closes the dialog, repaints the row with color3 and stores colour 2.
        main.color[2].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.dialog.isShowing());
        assertEquals(R.drawable.color3, rowColour(list.getChildAt(1)));
        assertEquals(2, dbh.getAppByName("Chat").get_color());

        // Closed without a swatch: neither the row nor the database changes.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling is the only way this dialog closes here; no swatch is clicked.
        main.dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.color3, rowColour(list.getChildAt(1)));
        assertEquals(2, dbh.getAppByName("Chat").get_color());
    }

    @Test
    public void rowOfAnUninstalledAppIsDeletedAndNotListed() {
        AllappsActivityTest.install("com.example.mail", "Mail", false);
        dbh.addApp(new Application(0, "com.example.mail", "Mail", 0, 1, 1));
        dbh.addApp(new Application(0, "com.example.gone", "Gone", 0, 1, 4));
        MainActivity main = resumeMain();

        ListView list = main.findViewById(R.id.listV);
        // Counted on the adapter, so a deleted app cannot be hiding among views that have not been
        // laid out.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Mail", ((Application) list.getAdapter().getItem(0)).get_name());
        assertEquals(1, dbh.getAllApps().size());
        assertEquals("com.example.mail", dbh.getAllApps().get(0).get_path());
    }
}

/*
 * Shows every stored app as a checkable row and lets a tap flip whether that app is active.
 * onCreate reads all apps once into applist and builds the name rows in the same order, so a row's
 * position is also the app's index in applist. The click listener changes that same Application
 * object and writes it back through a new DatabaseHandler, which keeps applist and the database
 * matching while the screen is open.
 */
package com.draleria.edge.edgelighting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every stored app by name, ticked when it is active. Tapping an app flips its active value
 * between 0 and 1 and stores it, which adds it to or drops it from MainActivity's list.
 */
public class AllappsActivity extends Activity {
    /**
     * Set in onCreate. Taps find their app here by row position, so this list must keep the
     * adapter's order.
     */
    private List<Application> applist = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allapps);

        DatabaseHandler dbh = new DatabaseHandler(this);
        applist = dbh.getAllApps();
        dbh.closedb();

        List<String> names = new ArrayList<String>();
        for (Application app : applist) {
            names.add(app.get_name());
        }
        ListView listViewApps = (ListView) findViewById(R.id.lvAllApps);
        listViewApps.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < applist.size(); i++) {
            // Row i is ticked only when the i-th app's active value is exactly 1; any other value
            // shows unticked.
            listViewApps.setItemChecked(i, applist.get(i).get_active() == 1);
        }

        listViewApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Application app = applist.get(position);
                // Any value other than 1 becomes 1, and 1 becomes 0: 0 → 1, 1 → 0, 2 → 1.
                app.set_active(app.get_active() == 1 ? 0 : 1);
                DatabaseHandler dbh = new DatabaseHandler(AllappsActivity.this);
                // Nothing here sets the row's tick; this call only stores the flipped value.
                dbh.updateApp(app);
                dbh.closedb();
            }
        });
    }
}

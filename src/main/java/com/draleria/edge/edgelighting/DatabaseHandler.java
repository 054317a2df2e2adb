/*
 * Stores Application records in a single SQLite table through SQLiteOpenHelper and reads them
 * back. onCreate builds the table, and onUpgrade drops and rebuilds it. The other methods each
 * open the writable database, run one insert, update, delete or query, and map between Application
 * fields and columns. Reads turn each cursor row into an Application by column position (0 id, 1
 * path, 2 name, 3 appNo, 4 active, 5 color), so the column order in onCreate and these indices
 * must stay in step.
 */
package com.draleria.edge.edgelighting;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which deletes every
     * stored row.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "newapps";

    private static final String TABLE_APPLICATIONS = "newtable";

    /**
     * These strings are the column names written into the table file; changing one needs a version
     * bump so the table is recreated with the new name.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_PATH = "name";
    private static final String KEY_NAME = "phone_number";
    private static final String KEY_APPNO = "appNo";
    private static final String KEY_ACTIVE = "active";
    private static final String KEY_COLOR = "color";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here sets the indices used by every cursor read, and getAllApps depends on
        // it fully because it uses SELECT *.
        String CREATE_APPLICATIONS_TABLE = "CREATE TABLE " + TABLE_APPLICATIONS + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_PATH + " TEXT,"
                + KEY_NAME + " TEXT," + KEY_APPNO + " INTEGER," + KEY_ACTIVE + " INTEGER," + KEY_COLOR + " INTEGER" + ")";
        Log.d("DATABASE", "onCreate called");
        db.execSQL(CREATE_APPLICATIONS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_APPLICATIONS);

        // Create tables again
        onCreate(db);
    }

    /**
     * Changes only the color column of the row whose id matches; with no such id, no row changes.
     */
    void updateColor(int id, int color) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_COLOR, color);
        db.update(TABLE_APPLICATIONS, cv, KEY_ID + " = ? ", new String[]{String.valueOf(id)});
    }

    /**
     * The id column is not put, so AUTOINCREMENT assigns it and app's own _id is ignored; the new
     * row id returned by insert is not read back into app.
     */
    void addApp(Application app) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PATH, app.get_path());
        values.put(KEY_NAME, app.get_name());
        values.put(KEY_APPNO, app.get_appNo());
        values.put(KEY_ACTIVE, app.get_active()); //Active status of app
        values.put(KEY_COLOR, app.get_color());

        // Inserting Row
        db.insert(TABLE_APPLICATIONS, null, values);
    }

    /**
     * getWritableDatabase opens or reuses the shared connection, which is then closed; a later
     * getWritableDatabase call opens it again.
     */
    void closedb() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.close();
    }

    Application getApplication(int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.query(TABLE_APPLICATIONS, new String[]{KEY_ID,
                        KEY_PATH, KEY_NAME, KEY_APPNO, KEY_ACTIVE, KEY_COLOR}, KEY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        try {
            // The result of moveToFirst is not checked, so the id must exist: with no matching row
            // the cursor sits before the first row and getString throws.
            if (cursor != null)
                cursor.moveToFirst();

            // Integer columns are fetched as text and parsed, e.g. a stored active of 1 comes back
            // as "1" and parses to 1.
            Application application = new Application(Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1), cursor.getString(2), Integer.parseInt(cursor.getString(3)), Integer.parseInt(cursor.getString(4)), Integer.parseInt(cursor.getString(5)));
            // return app
            return application;
        } finally {
            // Runs even when parsing throws, so the cursor is released on every path out of the
            // try.
            cursor.close();
        }
    }


    /**
     * Filters on the KEY_NAME column; as with the other lookups, a name with no row makes the
     * reads below throw, and with duplicate names the first row found is returned.
     */
    Application getAppByName(String name) {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.query(TABLE_APPLICATIONS, new String[]{KEY_ID,
                        KEY_PATH, KEY_NAME, KEY_APPNO, KEY_ACTIVE, KEY_COLOR}, KEY_NAME + "=?",
                new String[]{String.valueOf(name)}, null, null, null, null);
        try {
            if (cursor != null)
                cursor.moveToFirst();

            Application application = new Application(Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1), cursor.getString(2), Integer.parseInt(cursor.getString(3)), Integer.parseInt(cursor.getString(4)), Integer.parseInt(cursor.getString(5)));
            // return app
            return application;
        } finally {
            cursor.close();
        }
    }

    /**
     * Matches the path column. With duplicate paths the first row found wins.
     */
    Application getAppByPath(String path) {
        // Same flow as getApplication, with the match made on KEY_PATH instead of the id.
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.query(TABLE_APPLICATIONS, new String[]{KEY_ID,
                        KEY_PATH, KEY_NAME, KEY_APPNO, KEY_ACTIVE, KEY_COLOR}, KEY_PATH + "=?",
                new String[]{String.valueOf(path)}, null, null, null, null);
        try {
            if (cursor != null)
                cursor.moveToFirst();

            Application application = new Application(Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1), cursor.getString(2), Integer.parseInt(cursor.getString(3)), Integer.parseInt(cursor.getString(4)), Integer.parseInt(cursor.getString(5)));
            // return app
            return application;
        } finally {
            cursor.close();
        }
    }

    public List<Application> getActiveApps() {
        List<Application> apsList = new ArrayList<Application>();

        SQLiteDatabase db = this.getWritableDatabase();
        // The stored active value is compared with "1", so rows holding 0 or any other number are
        // left out.
        Cursor cursor = db.query(TABLE_APPLICATIONS, new String[]{KEY_ID,
                        KEY_PATH, KEY_NAME, KEY_APPNO, KEY_ACTIVE, KEY_COLOR}, KEY_ACTIVE + "=?",
                new String[]{String.valueOf(1)}, null, null, null, null);
        // moveToFirst is false when nothing matches, which returns an empty list rather than null.
        if (cursor.moveToFirst()) {
            do {
                Application application = new Application();
                application.set_id(Integer.parseInt(cursor.getString(0)));
                application.set_path(cursor.getString(1));
                application.set_name(cursor.getString(2));
                application.set_appNo(Integer.parseInt(cursor.getString(3)));
                application.set_active(Integer.parseInt(cursor.getString(4)));
                application.set_color(Integer.parseInt(cursor.getString(5)));
                // Adding app to list
                apsList.add(application);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return app list
        return apsList;
    }


    public List<Application> getAllApps() {
        List<Application> apsList = new ArrayList<Application>();
        // SELECT * returns columns in table order, which is what lets the fixed indices 0 to 5
        // below work.
        String selectQuery = "SELECT  * FROM " + TABLE_APPLICATIONS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Application application = new Application();
                application.set_id(Integer.parseInt(cursor.getString(0)));
                application.set_path(cursor.getString(1));
                application.set_name(cursor.getString(2));
                application.set_appNo(Integer.parseInt(cursor.getString(3)));
                application.set_active(Integer.parseInt(cursor.getString(4)));
                application.set_color(Integer.parseInt(cursor.getString(5)));

                // Adding app to list
                apsList.add(application);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return app list
        return apsList;
    }

    /**
     * Overwrites all five data columns of the row with the same _id and returns how many rows
     * changed, 0 when that id is not stored.
     */
    public int updateApp(Application application) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PATH, application.get_path());
        values.put(KEY_NAME, application.get_name());
        values.put(KEY_APPNO, application.get_appNo());
        values.put(KEY_ACTIVE, application.get_active());
        values.put(KEY_COLOR, application.get_color());

        // updating row
        return db.update(TABLE_APPLICATIONS, values, KEY_ID + " = ?",
                new String[]{String.valueOf(application.get_id())});
    }

    public void deleteApp(Application application) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_APPLICATIONS, KEY_ID + " = ?",
                new String[]{String.valueOf(application.get_id())});
        // Closes the shared connection after the delete; the next method call reopens it through
        // getWritableDatabase.
        db.close();
    }
}

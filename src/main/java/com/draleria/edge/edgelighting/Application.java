/*
 * Mutable holder for one row of the apps table: an id, a path, a name, a number, an active flag
 * and a color, each with a getter and setter. DatabaseHandler builds these from cursor rows and
 * writes their fields back as column values, while the id itself is assigned by the table on
 * insert.
 */
package com.draleria.edge.edgelighting;

public class Application {
    /**
     * Variables
     */
    int _id;

    String _path;
    String _name;
    int _appNo;
    /**
     * DatabaseHandler.getActiveApps selects only rows whose stored value here is 1.
     */
    int _active;
    int _color;


    public Application() {
    }

    /**
     * Leaves _color at Java's default 0, and addApp still writes that 0 to the color column.
     */
    public Application(int id, String path, String name, int appNo, int active) {
        this._id = id;
        this._path = path;
        this._name = name;
        this._appNo = appNo;
        this._active = active;
    }


    public Application(int id, String path, String name, int appNo, int active, int color) {
        this._id = id;
        this._path = path;
        this._name = name;
        this._appNo = appNo;
        this._active = active;
        this._color = color;
    }

    // getting ID
    public int get_id() {
        return this._id;
    }

    // setting id
    public void set_id(int id) {
        this._id = id;
    }

    // getting path
    public String get_path() {
        return this._path;
    }

    // setting path
    public void set_path(String path) {
        this._path = path;
    }

    // getting name
    public String get_name() {
        return this._name;
    }

    // setting name
    public void set_name(String name) {
        this._name = name;
    }

    public int get_appNo() {
        return this._appNo;
    }

    public void set_appNo(int appNo) {
        this._appNo = appNo;
    }

    public int get_active() {
        return this._active;
    }

    public void set_active(int active) {
        this._active = active;
    }

    public int get_color() {
        return this._color;
    }

    public void set_color(int color) {
        this._color = color;
    }

}

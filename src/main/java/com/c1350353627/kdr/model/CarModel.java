/*
 * Holds three String fields, each read and written only through its own getter and setter; all
 * read null until set and no value is checked or copied.
 */
package com.c1350353627.kdr.model;

public class CarModel {

    /**
     * Independent of screenname_id and screenname_name; nothing keeps the three in step.
     */
    private String screenname;
    private String screenname_id;
    private String screenname_name;

    public String getScreenname_id() {
        return screenname_id;
    }

    public void setScreenname_id(String screenname_id) {
        this.screenname_id = screenname_id;
    }

    public String getScreenname_name() {
        return screenname_name;
    }

    public void setScreenname_name(String screenname_name) {
        this.screenname_name = screenname_name;
    }

    public String getScreenname() {
        return screenname;
    }

    public void setScreenname(String screenname) {
        this.screenname = screenname;
    }
}

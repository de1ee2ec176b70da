package com.c1350353627.kdr.model;

import java.io.Serializable;

/**
 * 车规 (中规/美规/加版...)
 * Passed whole in Bundles while a car listing is being published.
 */
public class CarSpec implements Serializable {

    /**
     * Names follow the server keys; Gson maps by field name, so renaming breaks parsing.
     */
    private String place_id;
    private String place_name;

    public String getPlace_id() {
        return place_id;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
    }

    public String getPlace_name() {
        return place_name;
    }

    public void setPlace_name(String place_name) {
        this.place_name = place_name;
    }
}

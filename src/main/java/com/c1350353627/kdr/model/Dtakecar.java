/*
 * Data holder for one vehicle entry, tied to a distributor by distributor_id, with private fields
 * and plain getters and setters. It implements Serializable, and its fields are all Strings or a
 * long, so a whole instance can be written with standard Java serialization.
 */
package com.c1350353627.kdr.model;

import java.io.Serializable;

public class Dtakecar implements Serializable{
    /**
     * dtakecar_id : dta_0001
     * distributor_id : dis_0001
     * dtakecar_name : 奔驰G63
     * dtakecar_img : 1,2,3,4
     * dtakecar_time : 1513472399
     * dtakecar_state : 1
     */
    private String dtakecar_id;
    private String distributor_id;
    private String dtakecar_name;
    /**
     * The images arrive as one String, and nothing here splits them into a list, so a caller must
     * split the value itself and handle null.
     */
    private String dtakecar_img;
    private long dtakecar_time;
    private String dtakecar_state;

    public String getDtakecar_id() {
        return dtakecar_id;
    }

    public void setDtakecar_id(String dtakecar_id) {
        this.dtakecar_id = dtakecar_id;
    }

    public String getDistributor_id() {
        return distributor_id;
    }

    public void setDistributor_id(String distributor_id) {
        this.distributor_id = distributor_id;
    }

    public String getDtakecar_name() {
        return dtakecar_name;
    }

    public void setDtakecar_name(String dtakecar_name) {
        this.dtakecar_name = dtakecar_name;
    }

    public String getDtakecar_img() {
        return dtakecar_img;
    }

    public void setDtakecar_img(String dtakecar_img) {
        this.dtakecar_img = dtakecar_img;
    }

    public long getDtakecar_time() {
        return dtakecar_time;
    }

    public void setDtakecar_time(long dtakecar_time) {
        this.dtakecar_time = dtakecar_time;
    }

    public String getDtakecar_state() {
        return dtakecar_state;
    }

    public void setDtakecar_state(String dtakecar_state) {
        this.dtakecar_state = dtakecar_state;
    }
}

/*
 * A plain data holder for one home-page column entry, with a getter and setter for each private
 * field and no logic. Unlike CarRes and CarSeries it does not implement Serializable, so it cannot
 * go through Java serialization as it stands.
 */
package com.c1350353627.kdr.model;

/**
 * 主页栏目
 */
public class Column {

    private String column_id;
    private String column_name;
    private String column_status;
    private String column_type;
    /**
     * column_time is held as a String, so any ordering or date handling must parse it first.
     */
    private String column_time;
    /**
     * column_url, app_url and app_h5url are three independent String fields; nothing here chooses
     * between them or checks their format.
     */
    private String column_url;
    private String column_img;
    private String column_synopsis;
    private String app_url;
    /**
     * The only numeric field; it defaults to 0 when unset, which compares equal to an explicit 0.
     */
    private int sort;
    private String app_h5url;

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public String getColumn_status() {
        return column_status;
    }

    public void setColumn_status(String column_status) {
        this.column_status = column_status;
    }

    public String getColumn_type() {
        return column_type;
    }

    public void setColumn_type(String column_type) {
        this.column_type = column_type;
    }

    public String getColumn_time() {
        return column_time;
    }

    public void setColumn_time(String column_time) {
        this.column_time = column_time;
    }

    public String getColumn_url() {
        return column_url;
    }

    public void setColumn_url(String column_url) {
        this.column_url = column_url;
    }

    public String getColumn_img() {
        return column_img;
    }

    public void setColumn_img(String column_img) {
        this.column_img = column_img;
    }

    public String getColumn_synopsis() {
        return column_synopsis;
    }

    public void setColumn_synopsis(String column_synopsis) {
        this.column_synopsis = column_synopsis;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getApp_h5url() {
        return app_h5url;
    }

    public void setApp_h5url(String app_h5url) {
        this.app_h5url = app_h5url;
    }
}

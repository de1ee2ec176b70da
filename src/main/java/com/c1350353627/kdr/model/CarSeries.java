/*
 * A serializable data holder for one car series record, made of private fields with one getter and
 * setter each and no other logic. Like CarRes it declares no serialVersionUID, so changing the
 * field set changes the derived one and stops earlier serialized forms from loading.
 */
package com.c1350353627.kdr.model;

import java.io.Serializable;

public class CarSeries implements Serializable {

    private String audi_id;
    private String audi_brand_id;
    private String audi_thumb;
    private String audi_grade;
    private String audi_name;
    private String audi_video;
    /**
     * Both money fields are Strings that may be null, so any arithmetic needs parsing by the
     * caller.
     */
    private String audi_money_d;
    private String audi_money_g;
    /**
     * Both time fields are longs that read as 0 until set, and nothing here interprets their unit.
     */
    private long audi_time;
    private long audi_edittime;
    /**
     * An int that defaults to 0, so an unset count and a real zero look the same.
     */
    private int num;

    public String getAudi_id() {
        return audi_id;
    }

    public void setAudi_id(String audi_id) {
        this.audi_id = audi_id;
    }

    public String getAudi_brand_id() {
        return audi_brand_id;
    }

    public void setAudi_brand_id(String audi_brand_id) {
        this.audi_brand_id = audi_brand_id;
    }

    public String getAudi_thumb() {
        return audi_thumb;
    }

    public void setAudi_thumb(String audi_thumb) {
        this.audi_thumb = audi_thumb;
    }

    public String getAudi_grade() {
        return audi_grade;
    }

    public void setAudi_grade(String audi_grade) {
        this.audi_grade = audi_grade;
    }

    public String getAudi_name() {
        return audi_name;
    }

    public void setAudi_name(String audi_name) {
        this.audi_name = audi_name;
    }

    public String getAudi_video() {
        return audi_video;
    }

    public void setAudi_video(String audi_video) {
        this.audi_video = audi_video;
    }

    public String getAudi_money_d() {
        return audi_money_d;
    }

    public void setAudi_money_d(String audi_money_d) {
        this.audi_money_d = audi_money_d;
    }

    public String getAudi_money_g() {
        return audi_money_g;
    }

    public void setAudi_money_g(String audi_money_g) {
        this.audi_money_g = audi_money_g;
    }

    public long getAudi_time() {
        return audi_time;
    }

    public void setAudi_time(long audi_time) {
        this.audi_time = audi_time;
    }

    public long getAudi_edittime() {
        return audi_edittime;
    }

    public void setAudi_edittime(long audi_edittime) {
        this.audi_edittime = audi_edittime;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}

/*
 * Holds one banner's data in seventeen private fields, each reachable only through its own getter
 * and setter. The accessors store and return values as given, with no checks, trimming or
 * conversion, so null and empty strings pass through unchanged. Sixteen fields are Strings and one
 * is an int, which changes what an unset field reads as.
 */
package com.c1350353627.kdr.model;

public class BannerBean {

    private String id;
    private String pages_id;
    private String banner_name;
    private String banner_img;
    private String banner_content;
    private String banner_status;
    /**
     * The only primitive field: it reads 0 until set, while every String field reads null, so 0
     * cannot be told apart from never set.
     */
    private int banner_type;
    private String banner_url;
    private String banner_urlx;
    private String banner_car;
    private String banner_g;
    /**
     * Kept as a String, so any ordering by it is textual unless the caller converts it: "10"
     * compares before "9" with String.compareTo.
     */
    private String sort;
    private String banner_elastic;
    private String banner_classify;
    private String banner_app;
    private String banner_applet;
    private String brand_name;

    public String getId() {
        return id;
    }

    /**
     * No uniqueness or null check; two beans may carry the same id.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getPages_id() {
        return pages_id;
    }

    public void setPages_id(String pages_id) {
        this.pages_id = pages_id;
    }

    public String getBanner_name() {
        return banner_name;
    }

    public void setBanner_name(String banner_name) {
        this.banner_name = banner_name;
    }

    public String getBanner_img() {
        return banner_img;
    }

    public void setBanner_img(String banner_img) {
        this.banner_img = banner_img;
    }

    public String getBanner_content() {
        return banner_content;
    }

    public void setBanner_content(String banner_content) {
        this.banner_content = banner_content;
    }

    public String getBanner_status() {
        return banner_status;
    }

    public void setBanner_status(String banner_status) {
        this.banner_status = banner_status;
    }

    public int getBanner_type() {
        return banner_type;
    }

    /**
     * Takes any int, negative or zero included; no range or set of allowed values is enforced
     * here.
     */
    public void setBanner_type(int banner_type) {
        this.banner_type = banner_type;
    }

    public String getBanner_url() {
        return banner_url;
    }

    /**
     * banner_url and banner_urlx are independent fields; setting one leaves the other as it was.
     */
    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public String getBanner_urlx() {
        return banner_urlx;
    }

    public void setBanner_urlx(String banner_urlx) {
        this.banner_urlx = banner_urlx;
    }

    public String getBanner_car() {
        return banner_car;
    }

    public void setBanner_car(String banner_car) {
        this.banner_car = banner_car;
    }

    public String getBanner_g() {
        return banner_g;
    }

    public void setBanner_g(String banner_g) {
        this.banner_g = banner_g;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getBanner_elastic() {
        return banner_elastic;
    }

    public void setBanner_elastic(String banner_elastic) {
        this.banner_elastic = banner_elastic;
    }

    public String getBanner_classify() {
        return banner_classify;
    }

    public void setBanner_classify(String banner_classify) {
        this.banner_classify = banner_classify;
    }

    public String getBanner_app() {
        return banner_app;
    }

    public void setBanner_app(String banner_app) {
        this.banner_app = banner_app;
    }

    public String getBanner_applet() {
        return banner_applet;
    }

    public void setBanner_applet(String banner_applet) {
        this.banner_applet = banner_applet;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }
}

/*
 * A serializable data holder for one car listing, made only of private fields with matching
 * get/set pairs and no other logic. Callers fill it through the setters and read it back through
 * the getters, and no method reads or changes any field other than its own. Field declarations are
 * scattered between the accessors, which Java allows because a field is visible to every method
 * wherever it is declared. No serialVersionUID is declared, so the runtime derives one from the
 * class shape. Adding, removing or retyping a field therefore stops instances serialized before
 * the change from being read back.
 */
package com.c1350353627.kdr.model;

import java.io.Serializable;

public class CarRes implements Serializable {


    /**
     * Every String field starts as null until it is set, so callers must handle null for any value
     * the source never supplied.
     */
    private String goods_id;
    private String goods_brand_id;
    private String goods_audi_id;
    private String cartype_name;
    private String cartype_year;
    private String cartype_output;
    private String cartype_guidance;
    private String cartype_energy;
    private String cartype_listtime;
    private String cartype_stock;
    /**
     * An int rather than a String, so an unset value reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int goods_type;
    private String goods_show;
    private String cartype_consumption;
    private String cartype_gear;
    private String main_img;
    /**
     * Defaults to 0 when unset, like goods_type.
     */
    private long goods_time;
    /**
     * The accessors are isUpdate() and setUpdate(), so bean-style introspection reports a property
     * named update while field-level reflection reports isUpdate. Code that maps by one name will
     * not match the other. The field starts as false.
     */
    private boolean isUpdate;
    private String cartype_banner;
    private String cartype_guidanceg;
    private String cartype_actualg;
    private String cartype_freight;
    private String cartype_procedures;
    private String cartype_location;

    /**
     * Returns false until setUpdate(true) is called.
     */
    public boolean isUpdate() {
        return isUpdate;
    }

    /**
     * Stores the flag as given; no other method in the class reads it.
     */
    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_brand_id() {
        return goods_brand_id;
    }

    public void setGoods_brand_id(String goods_brand_id) {
        this.goods_brand_id = goods_brand_id;
    }

    public String getGoods_audi_id() {
        return goods_audi_id;
    }

    public void setGoods_audi_id(String goods_audi_id) {
        this.goods_audi_id = goods_audi_id;
    }

    public String getCartype_name() {
        return cartype_name;
    }

    public void setCartype_name(String cartype_name) {
        this.cartype_name = cartype_name;
    }

    public String getCartype_year() {
        return cartype_year;
    }

    public void setCartype_year(String cartype_year) {
        this.cartype_year = cartype_year;
    }

    public String getCartype_output() {
        return cartype_output;
    }

    public void setCartype_output(String cartype_output) {
        this.cartype_output = cartype_output;
    }

    public String getCartype_guidance() {
        return cartype_guidance;
    }

    public void setCartype_guidance(String cartype_guidance) {
        this.cartype_guidance = cartype_guidance;
    }

    public String getCartype_energy() {
        return cartype_energy;
    }

    public void setCartype_energy(String cartype_energy) {
        this.cartype_energy = cartype_energy;
    }

    public String getCartype_listtime() {
        return cartype_listtime;
    }

    public void setCartype_listtime(String cartype_listtime) {
        this.cartype_listtime = cartype_listtime;
    }

    public String getCartype_stock() {
        return cartype_stock;
    }

    public void setCartype_stock(String cartype_stock) {
        this.cartype_stock = cartype_stock;
    }

    public int getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(int goods_type) {
        this.goods_type = goods_type;
    }

    public String getGoods_show() {
        return goods_show;
    }

    public void setGoods_show(String goods_show) {
        this.goods_show = goods_show;
    }

    public String getCartype_consumption() {
        return cartype_consumption;
    }

    public void setCartype_consumption(String cartype_consumption) {
        this.cartype_consumption = cartype_consumption;
    }

    public String getCartype_gear() {
        return cartype_gear;
    }

    public void setCartype_gear(String cartype_gear) {
        this.cartype_gear = cartype_gear;
    }

    public String getMain_img() {
        return main_img;
    }

    public void setMain_img(String main_img) {
        this.main_img = main_img;
    }

    /**
     * The matching setGoods_time is declared much further down, after the brand fields; the two
     * still form one bean property named goods_time.
     */
    public long getGoods_time() {
        return goods_time;
    }

    public String getCartype_banner() {
        return cartype_banner;
    }

    public void setCartype_banner(String cartype_banner) {
        this.cartype_banner = cartype_banner;
    }

    public String getCartype_guidanceg() {
        return cartype_guidanceg;
    }

    public void setCartype_guidanceg(String cartype_guidanceg) {
        this.cartype_guidanceg = cartype_guidanceg;
    }

    public String getCartype_actualg() {
        return cartype_actualg;
    }

    public void setCartype_actualg(String cartype_actualg) {
        this.cartype_actualg = cartype_actualg;
    }

    public String getCartype_freight() {
        return cartype_freight;
    }

    public void setCartype_freight(String cartype_freight) {
        this.cartype_freight = cartype_freight;
    }

    public String getCartype_procedures() {
        return cartype_procedures;
    }

    public void setCartype_procedures(String cartype_procedures) {
        this.cartype_procedures = cartype_procedures;
    }

    public String getCartype_location() {
        return cartype_location;
    }

    public void setCartype_location(String cartype_location) {
        this.cartype_location = cartype_location;
    }

    public String getCartype_delivery() {
        return cartype_delivery;
    }

    public void setCartype_delivery(String cartype_delivery) {
        this.cartype_delivery = cartype_delivery;
    }

    public String getCartype_content() {
        return cartype_content;
    }

    public void setCartype_content(String cartype_content) {
        this.cartype_content = cartype_content;
    }

    /**
     * Declared after the methods that use them; Java resolves fields across the whole class body,
     * so moving these lines does not change behaviour.
     */
    private String cartype_delivery;
    private String cartype_content;

    public String getGoods_wmeans() {
        return goods_wmeans;
    }

    public void setGoods_wmeans(String goods_wmeans) {
        this.goods_wmeans = goods_wmeans;
    }

    public String getGoods_xmeans() {
        return goods_xmeans;
    }

    public void setGoods_xmeans(String goods_xmeans) {
        this.goods_xmeans = goods_xmeans;
    }

    /**
     * Same placement pattern; both fields default to null.
     */
    private String goods_wmeans;
    private String goods_xmeans;

    public String getCartype_video() {
        return cartype_video;
    }

    public void setCartype_video(String cartype_video) {
        this.cartype_video = cartype_video;
    }

    private String cartype_video;

    public String getGoods_user() {
        return goods_user;
    }

    public void setGoods_user(String goods_user) {
        this.goods_user = goods_user;
    }

    public String getGoods_examine() {
        return goods_examine;
    }

    public void setGoods_examine(String goods_examine) {
        this.goods_examine = goods_examine;
    }

    public String getCartype_phone() {
        return cartype_phone;
    }

    public void setCartype_phone(String cartype_phone) {
        this.cartype_phone = cartype_phone;
    }

    public String getCartype_user() {
        return cartype_user;
    }

    public void setCartype_user(String cartype_user) {
        this.cartype_user = cartype_user;
    }

    public String getGoods_ameans() {
        return goods_ameans;
    }

    public void setGoods_ameans(String goods_ameans) {
        this.goods_ameans = goods_ameans;
    }

    public String getGoods_gmeans() {
        return goods_gmeans;
    }

    public void setGoods_gmeans(String goods_gmeans) {
        this.goods_gmeans = goods_gmeans;
    }

    /**
     * Six more independent String properties declared as a block after their accessors; none is
     * checked against or derived from another.
     */
    private String goods_user;
    private String goods_examine;
    private String cartype_phone;
    private String cartype_user;
    private String goods_ameans;
    private String goods_gmeans;

    public String getIndex_show() {
        return index_show;
    }

    public void setIndex_show(String index_show) {
        this.index_show = index_show;
    }

    private String index_show;

    public String getGoods_leak() {
        return goods_leak;
    }

    public void setGoods_leak(String goods_leak) {
        this.goods_leak = goods_leak;
    }

    private String goods_leak;

    public String getCartype_labels() {
        return cartype_labels;
    }

    public void setCartype_labels(String cartype_labels) {
        this.cartype_labels = cartype_labels;
    }

    public String getCartype_tags() {
        return cartype_tags;
    }

    public void setCartype_tags(String cartype_tags) {
        this.cartype_tags = cartype_tags;
    }

    /**
     * cartype_tags and cartype_labels are separate fields with separate accessors; setting one
     * never changes the other.
     */
    private String cartype_tags;
    private String cartype_labels;

    public String getCartype_actual() {
        return cartype_actual;
    }

    public void setCartype_actual(String cartype_actual) {
        this.cartype_actual = cartype_actual;
    }

    public String getCartype_alias() {
        return cartype_alias;
    }

    public void setCartype_alias(String cartype_alias) {
        this.cartype_alias = cartype_alias;
    }

    public String getCartype_refuse() {
        return cartype_refuse;
    }

    public void setCartype_refuse(String cartype_refuse) {
        this.cartype_refuse = cartype_refuse;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    /**
     * brand_name is stored as its own String and is not derived from goods_brand_id, so keeping
     * the two consistent is up to whoever fills the object.
     */
    private String cartype_actual;
    private String cartype_alias;
    private String cartype_refuse;
    private String brand_name;

    /**
     * Pairs with getGoods_time near the top and stores the long unchanged.
     */
    public void setGoods_time(long goods_time) {
        this.goods_time = goods_time;
    }

    public String getCartype_trimcolor() {
        return cartype_trimcolor;
    }

    public void setCartype_trimcolor(String cartype_trimcolor) {
        this.cartype_trimcolor = cartype_trimcolor;
    }

    public String getCartype_bodycolor() {
        return cartype_bodycolor;
    }

    public void setCartype_bodycolor(String cartype_bodycolor) {
        this.cartype_bodycolor = cartype_bodycolor;
    }

    /**
     * Returns the stored array reference itself, which is null until setColor is called; a caller
     * that writes into the returned array changes this object's contents.
     */
    public String[][][] getColor() {
        return color;
    }

    /**
     * Keeps the caller's array reference rather than a copy, so later changes by the caller show
     * through getColor. No level of the three-level array is checked for null or length.
     */
    public void setColor(String[][][] color) {
        this.color = color;
    }

    private String cartype_trimcolor;
    private String cartype_bodycolor;
    /**
     * The brackets after the name are the C-style form, which Java treats the same as
     * String[][][]. Arrays of Strings are serializable, so this field travels with the rest of the
     * object.
     */
    private String color[][][];

}

package com.c1350353627.kdr.model;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;

/**
 * 品牌
 * Filled by Gson from the brand lists; passed whole in Intents and Bundles, and shown on a wheel
 * (getPickerViewText gives brand_name).
 */
public class Brand implements Serializable, IPickerViewData {

    /**
     * Text, as the server sends it.
     */
    private String brand_id;
    private String brand_name;
    /**
     * A path starting with "/", loaded as BASE_URL + "public" + brand_icon.
     */
    private String brand_icon;
    /**
     * 首字母. Never empty: callers take substring(0,1) of it.
     */
    private String brand_initial;
    /**
     * 在售车辆数
     */
    private String nums;

    /**
     * No-argument constructor used by Gson.
     */
    public Brand() {
    }

    /**
     * Placeholder row for a list header ("推荐品牌", "浏览记录"): the text is both the name and the
     * initial, since the adapters tell header rows by brand_initial.
     */
    public Brand(String brand_name, String brand_initial) {
        // Header rows have no brand_id, icon or nums; code reading those must handle null.
        this.brand_name = brand_name;
        this.brand_initial = brand_initial;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getBrand_icon() {
        return brand_icon;
    }

    public void setBrand_icon(String brand_icon) {
        this.brand_icon = brand_icon;
    }

    public String getBrand_initial() {
        return brand_initial;
    }

    public void setBrand_initial(String brand_initial) {
        this.brand_initial = brand_initial;
    }

    /**
     * Text, not a number; parse it before any arithmetic.
     */
    public String getNums() {
        return nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    @Override
    public String getPickerViewText() {
        return brand_name;
    }
}

/*
 * Holds the fields of one CarDetail and, nested within it, one CarType, both plain Serializable
 * beans whose fields are read and written only through getters and setters that neither check nor
 * copy their values. A CarDetail reaches its CarType through the cartype field, and since CarType
 * is a non-static inner class each CarType instance also carries a hidden reference to the
 * CarDetail it was created from. Image data is held as one String array plus four String lists,
 * and color as a three-level String array; all are handed out as the same references that were
 * stored.
 */
package com.c1350353627.kdr.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no declared serialVersionUID, so Java derives one from the class shape;
 * adding, removing or retyping a field changes it, and bytes written before the change then fail
 * to deserialize with InvalidClassException.
 */
public class CarDetail  implements Serializable {

    /**
     * Independent of CarType.goods_id; setting one never updates the other, so the two can hold
     * different values.
     */
    private String goods_id;
    private String top_left;
    private String top_right;
    private String lower_left;
    private String lower_right;
    /**
     * A plain array, unlike the four image lists below; its length is whatever the caller set, and
     * it is null until set.
     */
    private String[] main_img;
    /**
     * These four lists and main_img are separate fields with no shared state; nothing here merges
     * them or checks for overlap.
     */
    private List<String> appearance_img;
    private List<String> interior_img;
    private List<String> chair_img;
    private List<String> details_img;
    /**
     * Kept as a String; no parsing or format check happens in this class.
     */
    private String goods_time;
    private String goods_brand_id;
    private String goods_audi_id;
    private String goods_type;
    private String audi_name;
    private String goods_show;
    private String goods_user;
    private String distributor_id;
    /**
     * Null until setCartype is called, so a chain such as getCartype().getGoods_id() throws
     * NullPointerException on a fresh object.
     */
    private CarType cartype;
    /**
     * Primitive int, so it reads 0 until set and can never be null, unlike the object fields
     * around it.
     */
    private int strict;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getTop_left() {
        return top_left;
    }

    public void setTop_left(String top_left) {
        this.top_left = top_left;
    }

    public String getTop_right() {
        return top_right;
    }

    public void setTop_right(String top_right) {
        this.top_right = top_right;
    }

    public String getLower_left() {
        return lower_left;
    }

    public void setLower_left(String lower_left) {
        this.lower_left = lower_left;
    }

    public String getLower_right() {
        return lower_right;
    }

    public void setLower_right(String lower_right) {
        this.lower_right = lower_right;
    }

    /**
     * Returns the stored array itself, so a write into the result, e.g. getMain_img()[0] = x,
     * changes this object too.
     */
    public String[] getMain_img() {
        return main_img;
    }

    /**
     * Stores the caller's array reference without copying; later changes the caller makes to that
     * array show through getMain_img.
     */
    public void setMain_img(String[] main_img) {
        this.main_img = main_img;
    }

    /**
     * Returns the stored list itself; adding to or clearing it alters this object, and an unset
     * list comes back as null.
     */
    public List<String> getAppearance_img() {
        return appearance_img;
    }

    /**
     * Keeps the caller's list by reference; passing the same list to two setters makes both fields
     * share it.
     */
    public void setAppearance_img(List<String> appearance_img) {
        this.appearance_img = appearance_img;
    }

    public List<String> getInterior_img() {
        return interior_img;
    }

    public void setInterior_img(List<String> interior_img) {
        this.interior_img = interior_img;
    }

    public List<String> getChair_img() {
        return chair_img;
    }

    public void setChair_img(List<String> chair_img) {
        this.chair_img = chair_img;
    }

    public List<String> getDetails_img() {
        return details_img;
    }

    public void setDetails_img(List<String> details_img) {
        this.details_img = details_img;
    }

    public String getGoods_time() {
        return goods_time;
    }

    public void setGoods_time(String goods_time) {
        this.goods_time = goods_time;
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

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getAudi_name() {
        return audi_name;
    }

    public void setAudi_name(String audi_name) {
        this.audi_name = audi_name;
    }

    public String getGoods_show() {
        return goods_show;
    }

    public void setGoods_show(String goods_show) {
        this.goods_show = goods_show;
    }

    public String getGoods_user() {
        return goods_user;
    }

    public void setGoods_user(String goods_user) {
        this.goods_user = goods_user;
    }

    public String getDistributor_id() {
        return distributor_id;
    }

    public void setDistributor_id(String distributor_id) {
        this.distributor_id = distributor_id;
    }

    public int getStrict() {
        return strict;
    }

    public void setStrict(int strict) {
        this.strict = strict;
    }

    /**
     * Returns the stored CarType reference, so edits made through it are seen by everything else
     * holding this CarDetail.
     */
    public CarType getCartype() {
        return cartype;
    }

    /**
     * A CarType passed here may have been created from a different CarDetail; its hidden outer
     * reference still points to that one, not to this object.
     */
    public void setCartype(CarType cartype) {
        this.cartype = cartype;
    }


    /**
     * Non-static inner class, so its constructor needs an enclosing CarDetail: code outside this
     * class must write detail.new CarType(). Serializing a CarType also writes out that enclosing
     * CarDetail through the hidden outer reference, which works only because CarDetail is itself
     * Serializable.
     */
    public class CarType implements Serializable {
        /**
         * Holds its own id value; it is not tied to the outer goods_id.
         */
        private String goods_id;
        private String cartype_freight;
        private String cartype_procedures;
        private String cartype_banner;
        private String cartype_location;
        private String cartype_name;
        private String cartype_tags;
        private String cartype_year;
        private String cartype_seat;
        private String cartype_output;
        /**
         * Like every other field here, stored as a String with no numeric parsing, so any
         * arithmetic on it needs a conversion by the caller.
         */
        private String cartype_guidance;
        private String cartype_guidanceg;
        private String cartype_actual;
        private String cartype_actualg;
        private String cartype_energy;
        private String cartype_listtime;
        private String cartype_overview;
        private String cartype_maximum;
        private String cartype_acrot;
        private String cartype_gear;
        private String cartype_size;
        private String cartype_structure;
        private String cartype_speed;
        private String cartype_quicken;
        private String cartype_braking;
        private String cartype_consumption;
        private String cartype_warranty;
        private String cartype_stock;
        private String cartype_delivery;
        private String cartype_content;
        private String cartype_video;
        private String cartype_user;
        private String cartype_phone;
        private String cartype_number;
        private String cartype_labels;
        private String cartype_alias;
        private String cartype_refuse;
        /**
         * Three nesting levels of String arrays; each inner array may have its own length, so a
         * caller indexing color[i][j][k] must check lengths at every level.
         */
        private String[][][] color;
        private String brand_icon;
        private String goods_img;

        /**
         * Same name as the outer getGoods_id but reads the inner field; inside CarType an
         * unqualified goods_id means this inner field, shadowing the outer one.
         */
        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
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

        public String getCartype_banner() {
            return cartype_banner;
        }

        public void setCartype_banner(String cartype_banner) {
            this.cartype_banner = cartype_banner;
        }

        public String getCartype_location() {
            return cartype_location;
        }

        public void setCartype_location(String cartype_location) {
            this.cartype_location = cartype_location;
        }

        public String getCartype_tags() {
            return cartype_tags;
        }

        public void setCartype_tags(String cartype_tags) {
            this.cartype_tags = cartype_tags;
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

        public String getCartype_seat() {
            return cartype_seat;
        }

        public void setCartype_seat(String cartype_seat) {
            this.cartype_seat = cartype_seat;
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

        public String getCartype_guidanceg() {
            return cartype_guidanceg;
        }

        public void setCartype_guidanceg(String cartype_guidanceg) {
            this.cartype_guidanceg = cartype_guidanceg;
        }

        public String getCartype_actual() {
            return cartype_actual;
        }

        public void setCartype_actual(String cartype_actual) {
            this.cartype_actual = cartype_actual;
        }

        public String getCartype_actualg() {
            return cartype_actualg;
        }

        public void setCartype_actualg(String cartype_actualg) {
            this.cartype_actualg = cartype_actualg;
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

        public String getCartype_overview() {
            return cartype_overview;
        }

        public void setCartype_overview(String cartype_overview) {
            this.cartype_overview = cartype_overview;
        }

        public String getCartype_maximum() {
            return cartype_maximum;
        }

        public void setCartype_maximum(String cartype_maximum) {
            this.cartype_maximum = cartype_maximum;
        }

        public String getCartype_acrot() {
            return cartype_acrot;
        }

        public void setCartype_acrot(String cartype_acrot) {
            this.cartype_acrot = cartype_acrot;
        }

        public String getCartype_gear() {
            return cartype_gear;
        }

        public void setCartype_gear(String cartype_gear) {
            this.cartype_gear = cartype_gear;
        }

        public String getCartype_size() {
            return cartype_size;
        }

        public void setCartype_size(String cartype_size) {
            this.cartype_size = cartype_size;
        }

        public String getCartype_structure() {
            return cartype_structure;
        }

        public void setCartype_structure(String cartype_structure) {
            this.cartype_structure = cartype_structure;
        }

        public String getCartype_speed() {
            return cartype_speed;
        }

        public void setCartype_speed(String cartype_speed) {
            this.cartype_speed = cartype_speed;
        }

        public String getCartype_quicken() {
            return cartype_quicken;
        }

        public void setCartype_quicken(String cartype_quicken) {
            this.cartype_quicken = cartype_quicken;
        }

        public String getCartype_braking() {
            return cartype_braking;
        }

        public void setCartype_braking(String cartype_braking) {
            this.cartype_braking = cartype_braking;
        }

        public String getCartype_consumption() {
            return cartype_consumption;
        }

        public void setCartype_consumption(String cartype_consumption) {
            this.cartype_consumption = cartype_consumption;
        }

        public String getCartype_warranty() {
            return cartype_warranty;
        }

        public void setCartype_warranty(String cartype_warranty) {
            this.cartype_warranty = cartype_warranty;
        }

        public String getCartype_stock() {
            return cartype_stock;
        }

        public void setCartype_stock(String cartype_stock) {
            this.cartype_stock = cartype_stock;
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

        public String getCartype_video() {
            return cartype_video;
        }

        public void setCartype_video(String cartype_video) {
            this.cartype_video = cartype_video;
        }

        public String getCartype_user() {
            return cartype_user;
        }

        public void setCartype_user(String cartype_user) {
            this.cartype_user = cartype_user;
        }

        public String getCartype_phone() {
            return cartype_phone;
        }

        public void setCartype_phone(String cartype_phone) {
            this.cartype_phone = cartype_phone;
        }

        public String getCartype_number() {
            return cartype_number;
        }

        public void setCartype_number(String cartype_number) {
            this.cartype_number = cartype_number;
        }

        public String getCartype_labels() {
            return cartype_labels;
        }

        public void setCartype_labels(String cartype_labels) {
            this.cartype_labels = cartype_labels;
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

        /**
         * Returns the stored array itself; the inner arrays are shared too, so writes at any depth
         * change this object.
         */
        public String[][][] getColor() {
            return color;
        }

        /**
         * Stores the reference as given, including null or partly null inner levels; nothing is
         * validated.
         */
        public void setColor(String[][][] color) {
            this.color = color;
        }

        /**
         * brand_icon and goods_img sit on CarType, not CarDetail; reading them from a CarDetail
         * goes through getCartype() first, which is null on a fresh CarDetail.
         */
        public String getBrand_icon() {
            return brand_icon;
        }

        public void setBrand_icon(String brand_icon) {
            this.brand_icon = brand_icon;
        }

        public String getGoods_img() {
            return goods_img;
        }

        /**
         * Separate from the outer class's image fields; nothing copies values between them.
         */
        public void setGoods_img(String goods_img) {
            this.goods_img = goods_img;
        }
    }

}

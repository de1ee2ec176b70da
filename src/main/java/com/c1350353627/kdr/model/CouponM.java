/*
 * Plain data holder for a coupon the user already owns: private fields with plain getters and
 * setters and no validation. It carries the same eight fields, with the same types, as CouponG but
 * not its claimed flag. The two classes share no supertype, so a field change in one is not made
 * in the other.
 */
package com.c1350353627.kdr.model;

//我的优惠券参数类
public class CouponM {

    private String coupon_id;
    private String coupon_name;
    /**
     * Stored as a float, so amounts with fractions may not be exact; round or format the value
     * before displaying or comparing it.
     */
    private float coupon_money;
    private String coupon_business;
    private String coupon_time;
    private String coupon_num;
    /**
     * The state is a free String, and no set of allowed values is checked here.
     */
    private String coupon_state;
    private String createtime;

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public float getCoupon_money() {
        return coupon_money;
    }

    public void setCoupon_money(float coupon_money) {
        this.coupon_money = coupon_money;
    }

    public String getCoupon_business() {
        return coupon_business;
    }

    public void setCoupon_business(String coupon_business) {
        this.coupon_business = coupon_business;
    }

    public String getCoupon_time() {
        return coupon_time;
    }

    public void setCoupon_time(String coupon_time) {
        this.coupon_time = coupon_time;
    }

    public String getCoupon_num() {
        return coupon_num;
    }

    public void setCoupon_num(String coupon_num) {
        this.coupon_num = coupon_num;
    }

    public String getCoupon_state() {
        return coupon_state;
    }

    public void setCoupon_state(String coupon_state) {
        this.coupon_state = coupon_state;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}

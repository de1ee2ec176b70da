/*
 * Plain data holder for one coupon in a list the user can claim from. Each property is a private
 * field with a getter and setter and no logic, so each value is whatever a caller last set, or
 * null, 0.0f or false if never set. It has the same fields as CouponM plus a claimed flag, and the
 * two classes share no supertype.
 */
package com.c1350353627.kdr.model;

//领取优惠券参数类
public class CouponG {
    private String coupon_id;
    private String coupon_name;
    /**
     * The amount is a float, while the count and state below are Strings here; DestoryCoupon holds
     * count and state as ints, so they must be converted when moving values between the classes.
     */
    private float coupon_money;
    private String coupon_business;
    private String coupon_time;
    private String coupon_num;
    private String coupon_state;
    private String createtime;
    /**
     * Claimed flag, false until set. Under JavaBean naming, the accessors isGet and setGet expose
     * it as a property called get, not isGet, which matters to any tool that maps properties by
     * accessor name.
     */
    private boolean isGet;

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

    public boolean isGet() {
        return isGet;
    }

    public void setGet(boolean get) {
        isGet = get;
    }
}

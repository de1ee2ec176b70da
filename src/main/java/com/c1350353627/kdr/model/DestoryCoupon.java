/*
 * Flat data holder that joins one issued coupon record (the couponlist_ fields, tied to a user and
 * a distributor) with the coupon's own definition, the holder's nickname and picture, and a
 * write-off time. Every member is a private field behind a plain getter and setter. Nothing is
 * computed, checked or kept consistent between the joined parts, so the record's values and the
 * coupon's values agree only as far as the caller sets them to.
 */
package com.c1350353627.kdr.model;

//销毁优惠券参数类
public class DestoryCoupon {

    private String couponlist_id;
    private String coupon_id;
    private String user_id;
    private String distributor_id;
    /**
     * The record amount is kept as a String, while coupon_money below is a float, so parse this
     * one before comparing or adding the two.
     */
    private String couponlist_money;
    private String couponlist_time;
    private String couponlist_state;
    private String coupon_name;
    private float coupon_money;
    private String coupon_business;
    private String coupon_time;
    /**
     * Count and state are ints here, unlike the String versions in CouponG and CouponM. An unset
     * value reads as 0, so a missing value and a real zero look the same.
     */
    private int coupon_num;
    private int coupon_state;
    private String createtime;
    /**
     * The write-off time is a String with no format enforced here, and it stays null until set.
     */
    private String writeoff_time;
    /**
     * Nickname and picture are held directly on this record, not through a user object, so a
     * caller must set them alongside user_id.
     */
    private String user_nickname;
    private String user_facepic;

    public String getCouponlist_id() {
        return couponlist_id;
    }

    public void setCouponlist_id(String couponlist_id) {
        this.couponlist_id = couponlist_id;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getDistributor_id() {
        return distributor_id;
    }

    public void setDistributor_id(String distributor_id) {
        this.distributor_id = distributor_id;
    }

    public String getCouponlist_money() {
        return couponlist_money;
    }

    public void setCouponlist_money(String couponlist_money) {
        this.couponlist_money = couponlist_money;
    }

    public String getCouponlist_time() {
        return couponlist_time;
    }

    public void setCouponlist_time(String couponlist_time) {
        this.couponlist_time = couponlist_time;
    }

    public String getCouponlist_state() {
        return couponlist_state;
    }

    public void setCouponlist_state(String couponlist_state) {
        this.couponlist_state = couponlist_state;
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

    public int getCoupon_num() {
        return coupon_num;
    }

    public void setCoupon_num(int coupon_num) {
        this.coupon_num = coupon_num;
    }

    public int getCoupon_state() {
        return coupon_state;
    }

    public void setCoupon_state(int coupon_state) {
        this.coupon_state = coupon_state;
    }

    public String getWriteoff_time() {
        return writeoff_time;
    }

    public void setWriteoff_time(String writeoff_time) {
        this.writeoff_time = writeoff_time;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_facepic() {
        return user_facepic;
    }

    public void setUser_facepic(String user_facepic) {
        this.user_facepic = user_facepic;
    }
}

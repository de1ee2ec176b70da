/*
 * A plain data holder that puts coupon fields and per-user coupon list fields side by side in one
 * object. It uses the same names as CouponDetail and its nested CouponList, but coupon_money is a
 * float and coupon_state an int. It adds display and eligibility fields such as strict,
 * distributor_name, store_name and isGet. There is no logic: each private field has a getter and
 * setter and holds whatever the caller sets.
 */
package com.c1350353627.kdr.model;

public class Coupon {

    private String coupon_id;
    private String user_id;
    private String distributor_id;
    private String couponlist_money;
    private String couponlist_time;
    private String writeoff_time;
    private int couponlist_state;
    private String coupon_name;
    /**
     * coupon_money is a float while couponlist_money is a String, so comparing or adding them
     * needs a parse of the String first.
     */
    private float coupon_money;
    private String coupon_business;
    private String coupon_time;
    private String coupon_num;
    /**
     * coupon_state and couponlist_state are ints that default to 0, so an unset state reads the
     * same as state 0.
     */
    private int coupon_state;
    private String createtime;
    private int strict;// 是否严格  0 所有人可领   1指定用户可领
    private String distributor_name;// 店铺名称
    /**
     * The accessors are isGet() and setGet(), so bean introspection reports a property named get
     * while field reflection sees isGet. The field starts as false.
     */
    private boolean isGet;//是否可领取
    private String store_name;

    public String getCouponlist_id() {
        return couponlist_id;
    }

    public void setCouponlist_id(String couponlist_id) {
        this.couponlist_id = couponlist_id;
    }

    /**
     * Declared between methods rather than with the other fields; its accessors above use it all
     * the same, and it starts as null.
     */
    private String couponlist_id;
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

    public String getWriteoff_time() {
        return writeoff_time;
    }

    public void setWriteoff_time(String writeoff_time) {
        this.writeoff_time = writeoff_time;
    }

    public int getCouponlist_state() {
        return couponlist_state;
    }

    public void setCouponlist_state(int couponlist_state) {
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

    public String getCoupon_num() {
        return coupon_num;
    }

    public void setCoupon_num(String coupon_num) {
        this.coupon_num = coupon_num;
    }

    public int getCoupon_state() {
        return coupon_state;
    }

    public void setCoupon_state(int coupon_state) {
        this.coupon_state = coupon_state;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    /**
     * Returns the stored int unchecked; values other than the two described on the field are
     * accepted.
     */
    public int getStrict() {
        return strict;
    }

    public void setStrict(int strict) {
        this.strict = strict;
    }

    public String getDistributor_name() {
        return distributor_name;
    }

    public void setDistributor_name(String distributor_name) {
        this.distributor_name = distributor_name;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    /**
     * Reads false until setGet(true) is called; nothing in the class computes it from strict or
     * user_id.
     */
    public boolean isGet() {
        return isGet;
    }

    public void setGet(boolean get) {
        isGet = get;
    }
}

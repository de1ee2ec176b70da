/*
 * Holds one coupon definition together with a nested CouponList record for a single holder's copy
 * of it. The outer fields are all Strings, including money and state, while the nested record
 * keeps couponlist_state as an int. The two levels are joined only by the couponlist reference.
 * coupon_id appears at both levels, and nothing keeps the two values equal.
 */
package com.c1350353627.kdr.model;

public class CouponDetail {

    private String coupon_id;
    private String coupon_name;
    private String coupon_money;
    private String coupon_business;
    private String coupon_time;
    private String coupon_num;
    /**
     * coupon_state is a String here but an int in Coupon, so code moving values between the two
     * must convert.
     */
    private String coupon_state;
    private String createtime;
    /**
     * Null until setCouponlist is called, so callers must check it before reading nested fields.
     */
    private CouponList couponlist;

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

    public String getCoupon_money() {
        return coupon_money;
    }

    public void setCoupon_money(String coupon_money) {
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

    public CouponList getCouponlist() {
        return couponlist;
    }

    /**
     * Stores the given reference, not a copy, so changes made later through that CouponList show
     * up here.
     */
    public void setCouponlist(CouponList couponlist) {
        this.couponlist = couponlist;
    }

    /**
     * A non-static inner class, so every instance holds a hidden reference to an enclosing
     * CouponDetail and must be created from one, as in detail.new CouponList(). From outside, new
     * CouponDetail.CouponList() does not compile. The instance that creates it need not be the one
     * it is later stored in through setCouponlist.
     */
    public class CouponList {

        private String couponlist_id;
        private String coupon_id;
        private String user_id;
        private String distributor_id;
        private String couponlist_money;
        private String couponlist_time;
        private String writeoff_time;
        /**
         * The only int field at either level; it defaults to 0, which cannot be told apart from an
         * explicit state 0.
         */
        private int couponlist_state;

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
    }
}

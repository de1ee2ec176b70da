/*
 * Plain mutable holder for one user record, with a public getter and setter pair for each private
 * field and no other logic. Every field is a String, so each one is null until its setter runs,
 * and numbers, flags and times all arrive and leave as text. No setter checks, trims or converts
 * its argument: whatever is passed, including null or an empty string, is what the matching getter
 * later returns. Accessor names keep the underscore spelling of the fields, for example getUser_id
 * and setUser_id, so any code that maps properties by name must use those exact names.
 */
package com.c1350353627.kdr.model;

public class User {
    // 用户ID
    private String user_id;
    /**
     * The fields below follow the same pattern as user_id: private, String, null by default, and
     * exposed only through one getter and one setter each.
     */
    private String jpush;
    private String user_zphone;
    private String user_unionid;
    private String user_facepic;
    private String user_nickname;
    private String user_phone;
    private String user_gopenid;
    private String user_appopenid;
    private String user_openid;
    private String user_nopenid;
    /**
     * Status values are text, so callers must compare them with equals, for example
     * "1".equals(getUser_status()), because == on two Strings compares references and may be false
     * even when the characters match.
     */
    private String user_status;
    private String temp_status;
    /**
     * Both time fields are plain strings; this class fixes no format or time zone, so any parsing
     * or ordering is left to the caller.
     */
    private String user_time;
    private String login_time;
    private String user_name;
    /**
     * Money-like fields are held as text, so arithmetic needs parsing first, and a null or
     * non-numeric value such as "" must be handled before calling Double.parseDouble or new
     * BigDecimal, which would otherwise throw.
     */
    private String user_money;
    private String user_dmoney;
    private String user_bond;
    /**
     * Stored and returned exactly as it was set; this class applies no transformation to it.
     */
    private String user_password;
    private String user_collection;
    private String user_province;
    private String user_city;
    private String user_appprovince;
    private String user_model;
    private String user_notice;
    private String user_app;
    private String user_source;
    private String user_sale;
    private String user_big;
    private String user_recom;
    private String phone_brand;

    /**
     * These four fields are handled exactly like those above: no defaults, no checks, no derived
     * values.
     */
    private String live_id;
    private String live_status;
    private String company;
    private String user_logout;

    /**
     * Returns the stored reference directly; on a freshly built User this is null, not an empty
     * string.
     */
    public String getUser_id() {
        return user_id;
    }

    /**
     * Overwrites the previous value with no check, so passing null clears the field.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }


    public String getJpush() {
        return jpush;
    }

    public void setJpush(String jpush) {
        this.jpush = jpush;
    }

    public String getUser_zphone() {
        return user_zphone;
    }

    public void setUser_zphone(String user_zphone) {
        this.user_zphone = user_zphone;
    }

    public String getUser_unionid() {
        return user_unionid;
    }

    public void setUser_unionid(String user_unionid) {
        this.user_unionid = user_unionid;
    }

    public String getUser_facepic() {
        return user_facepic;
    }

    public void setUser_facepic(String user_facepic) {
        this.user_facepic = user_facepic;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getUser_gopenid() {
        return user_gopenid;
    }

    public void setUser_gopenid(String user_gopenid) {
        this.user_gopenid = user_gopenid;
    }

    public String getUser_appopenid() {
        return user_appopenid;
    }

    public void setUser_appopenid(String user_appopenid) {
        this.user_appopenid = user_appopenid;
    }

    public String getUser_openid() {
        return user_openid;
    }

    public void setUser_openid(String user_openid) {
        this.user_openid = user_openid;
    }

    public String getUser_nopenid() {
        return user_nopenid;
    }

    public void setUser_nopenid(String user_nopenid) {
        this.user_nopenid = user_nopenid;
    }

    public String getUser_status() {
        return user_status;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    public String getTemp_status() {
        return temp_status;
    }

    public void setTemp_status(String temp_status) {
        this.temp_status = temp_status;
    }

    public String getUser_time() {
        return user_time;
    }

    public void setUser_time(String user_time) {
        this.user_time = user_time;
    }

    public String getLogin_time() {
        return login_time;
    }

    public void setLogin_time(String login_time) {
        this.login_time = login_time;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_money() {
        return user_money;
    }

    public void setUser_money(String user_money) {
        this.user_money = user_money;
    }

    public String getUser_dmoney() {
        return user_dmoney;
    }

    public void setUser_dmoney(String user_dmoney) {
        this.user_dmoney = user_dmoney;
    }

    public String getUser_bond() {
        return user_bond;
    }

    public void setUser_bond(String user_bond) {
        this.user_bond = user_bond;
    }

    public String getUser_password() {
        return user_password;
    }

    public void setUser_password(String user_password) {
        this.user_password = user_password;
    }

    public String getUser_collection() {
        return user_collection;
    }

    public void setUser_collection(String user_collection) {
        this.user_collection = user_collection;
    }

    public String getUser_province() {
        return user_province;
    }

    public void setUser_province(String user_province) {
        this.user_province = user_province;
    }

    public String getUser_city() {
        return user_city;
    }

    public void setUser_city(String user_city) {
        this.user_city = user_city;
    }

    public String getUser_appprovince() {
        return user_appprovince;
    }

    public void setUser_appprovince(String user_appprovince) {
        this.user_appprovince = user_appprovince;
    }

    public String getUser_model() {
        return user_model;
    }

    public void setUser_model(String user_model) {
        this.user_model = user_model;
    }

    public String getUser_notice() {
        return user_notice;
    }

    public void setUser_notice(String user_notice) {
        this.user_notice = user_notice;
    }

    public String getUser_app() {
        return user_app;
    }

    public void setUser_app(String user_app) {
        this.user_app = user_app;
    }

    public String getUser_source() {
        return user_source;
    }

    public void setUser_source(String user_source) {
        this.user_source = user_source;
    }

    public String getUser_sale() {
        return user_sale;
    }

    public void setUser_sale(String user_sale) {
        this.user_sale = user_sale;
    }

    public String getUser_big() {
        return user_big;
    }

    public void setUser_big(String user_big) {
        this.user_big = user_big;
    }

    public String getUser_recom() {
        return user_recom;
    }

    public void setUser_recom(String user_recom) {
        this.user_recom = user_recom;
    }

    public String getPhone_brand() {
        return phone_brand;
    }

    public void setPhone_brand(String phone_brand) {
        this.phone_brand = phone_brand;
    }

    /**
     * Getter and setter pairs from here to the end work like getUser_id and setUser_id and add no
     * logic.
     */
    public String getLive_id() {
        return live_id;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    public String getLive_status() {
        return live_status;
    }

    public void setLive_status(String live_status) {
        this.live_status = live_status;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getUser_logout() {
        return user_logout;
    }

    /**
     * Last accessor; like all the others, it only stores its argument, and nothing ties one
     * field's value to another's.
     */
    public void setUser_logout(String user_logout) {
        this.user_logout = user_logout;
    }
}

/*
 * Flat data holder for one distributor point and the store details attached to it, with each field
 * behind a plain getter and setter and no logic. Times are longs, a few values are ints and the
 * rest are Strings, so counts such as goods_num must be parsed by callers. Defaults are null for
 * Strings and 0 for ints and longs, so an unset number cannot be told from a real zero.
 */
package com.c1350353627.kdr.model;

//代理点参数类
public class Distributor {

    /**
     * distributor_id : dis0001
     * distributor_time : 周一至周日
     * statue : 1
     * store_img : 1
     * store_id : 1
     * store_statue : success
     * store_province : 甘肃
     * strict : 60
     * goods_num : 12
     * store_content : 12
     * identity : 0
     * updatetime : 1511255511
     * tags : asdf,asdfw,asdfwe
     * store_time : 0
     */
    private int testdrive;
    private String distributor_id;
    private String distributor_name;
    private String distributor_add;
    /**
     * There are three separate phone fields: user_phone, store_phone and phone. None is derived
     * from another, so each must be set on its own, and a reader must pick the one that the source
     * filled.
     */
    private String user_phone;
    private String user_name;

    private String distributor_time;
    /**
     * statue and store_statue are independent Strings, and no allowed values are checked for
     * either. statue_content, further down, is a separate free-text field.
     */
    private String statue;
    private String store_img;
    private String store_id;
    private String user_id;
    private String store_statue;
    private String store_name;
    private String store_province;
    /**
     * strict and identity are ints, while most other fields are Strings, and both read 0 when
     * never set.
     */
    private int strict;
    private String sort;
    /**
     * The goods count is kept as a String, so sorting or summing needs a parse, which can fail on
     * non-numeric text.
     */
    private String goods_num;
    private String store_user;
    private String store_phone;
    private String store_content;
    private String store_addr;
    private String statue_content;
    private int identity;
    /**
     * updatetime and store_time are longs. This class does not fix their unit, so callers must
     * agree on it when converting them to dates.
     */
    private long updatetime;
    /**
     * dgroup_id links to a group only by its String value; no group object is held.
     */
    private String dgroup_id;
    /**
     * The tags come as one String that this class does not split. A caller that needs single tags
     * must split the value itself and handle null.
     */
    private String tags;
    private long store_time;
    /**
     * store_imgs is a single String beside the single store_img, and no list is built from it
     * here.
     */
    private String store_imgs;
    private String phone;

    public String getDistributor_id() {
        return distributor_id;
    }

    public void setDistributor_id(String distributor_id) {
        this.distributor_id = distributor_id;
    }

    public String getDistributor_name() {
        return distributor_name;
    }

    public void setDistributor_name(String distributor_name) {
        this.distributor_name = distributor_name;
    }

    public String getDistributor_add() {
        return distributor_add;
    }

    public void setDistributor_add(String distributor_add) {
        this.distributor_add = distributor_add;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getDistributor_time() {
        return distributor_time;
    }

    public void setDistributor_time(String distributor_time) {
        this.distributor_time = distributor_time;
    }

    public String getStatue() {
        return statue;
    }

    public void setStatue(String statue) {
        this.statue = statue;
    }

    public String getStore_img() {
        return store_img;
    }

    public void setStore_img(String store_img) {
        this.store_img = store_img;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getStore_statue() {
        return store_statue;
    }

    public void setStore_statue(String store_statue) {
        this.store_statue = store_statue;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getStore_province() {
        return store_province;
    }

    public void setStore_province(String store_province) {
        this.store_province = store_province;
    }

    public int getStrict() {
        return strict;
    }

    public void setStrict(int strict) {
        this.strict = strict;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public String getStore_user() {
        return store_user;
    }

    public void setStore_user(String store_user) {
        this.store_user = store_user;
    }

    public String getStore_phone() {
        return store_phone;
    }

    public void setStore_phone(String store_phone) {
        this.store_phone = store_phone;
    }

    public String getStore_content() {
        return store_content;
    }

    public void setStore_content(String store_content) {
        this.store_content = store_content;
    }

    public String getStore_addr() {
        return store_addr;
    }

    public void setStore_addr(String store_addr) {
        this.store_addr = store_addr;
    }

    public String getStatue_content() {
        return statue_content;
    }

    public void setStatue_content(String statue_content) {
        this.statue_content = statue_content;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public String getDgroup_id() {
        return dgroup_id;
    }

    public void setDgroup_id(String dgroup_id) {
        this.dgroup_id = dgroup_id;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public long getStore_time() {
        return store_time;
    }

    public void setStore_time(long store_time) {
        this.store_time = store_time;
    }

    public String getStore_imgs() {
        return store_imgs;
    }

    public void setStore_imgs(String store_imgs) {
        this.store_imgs = store_imgs;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * testdrive is declared above all other fields, but its accessors come last. It is an int and
     * reads 0 until set.
     */
    public int getTestdrive() {
        return testdrive;
    }

    public void setTestdrive(int testdrive) {
        this.testdrive = testdrive;
    }
}

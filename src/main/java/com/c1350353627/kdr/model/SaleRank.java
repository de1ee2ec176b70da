/*
 * Holds one row of an agent sales ranking: name, month, amount, avatar, count, two type codes and
 * a sort position. Every field can be set with no checks.
 */
package com.c1350353627.kdr.model;

public class SaleRank {
    /**
     * 销售排名ID
     */
    private String carranking_id;

    /**
     * 代理名称
     */
    private String carranking_name;

    /**
     * 月份
     */
    private String carranking_month;

    /**
     * 金额
     */
    private String carranking_money;

    /**
     * 头像
     */
    private String carranking_img;

    /**
     * 数量
     */
    private String carranking_num;

    /**
     * 类型
     */
    private String carranking_type;

    private int carranking_cartype;

    /**
     * 排名
     */
    private int sort;

    public String getCarranking_id() {
        return carranking_id;
    }

    public void setCarranking_id(String carranking_id) {
        this.carranking_id = carranking_id;
    }

    public String getCarranking_name() {
        return carranking_name;
    }

    public void setCarranking_name(String carranking_name) {
        this.carranking_name = carranking_name;
    }

    public String getCarranking_month() {
        return carranking_month;
    }

    public void setCarranking_month(String carranking_month) {
        this.carranking_month = carranking_month;
    }

    /**
     * Amount and count are strings, so ordering by them needs parsing first; compared as text,
     * "900" sorts after "1200".
     */
    public String getCarranking_money() {
        return carranking_money;
    }

    public void setCarranking_money(String carranking_money) {
        this.carranking_money = carranking_money;
    }

    public String getCarranking_img() {
        return carranking_img;
    }

    public void setCarranking_img(String carranking_img) {
        this.carranking_img = carranking_img;
    }

    public String getCarranking_num() {
        return carranking_num;
    }

    public void setCarranking_num(String carranking_num) {
        this.carranking_num = carranking_num;
    }

    /**
     * carranking_type is a String while carranking_cartype is an int; they are separate fields
     * with no link between them.
     */
    public String getCarranking_type() {
        return carranking_type;
    }

    public void setCarranking_type(String carranking_type) {
        this.carranking_type = carranking_type;
    }

    public int getCarranking_cartype() {
        return carranking_cartype;
    }

    public void setCarranking_cartype(int carranking_cartype) {
        this.carranking_cartype = carranking_cartype;
    }

    /**
     * sort is an int that defaults to 0, and rows can share a value because nothing here enforces
     * uniqueness.
     */
    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}

/*
 * Data holder for the full view of one group buy. It has the same fields and types as GroupBuy,
 * except that the detail images are a List of Strings. Each member is a private field with a plain
 * getter and setter and no checks, so defaults are null for the Strings and the list and 0 for the
 * long times.
 */
package com.c1350353627.kdr.model;

import java.util.List;

//团购详情实体类
public class GroupBuyDetail {

    /**
     * groupbuy_id : 团购id
     * groupbuy_name : 团购名220
     * groupbuy_begintime : 开始时间
     * groupbuy_time : 团购时间
     * groupbuy_addr : 团购地点
     * groupbuy_notice : 注意事项
     * groupbuy_num : 当前团购人数
     * groupbuy_people : 还差人数
     * groupbuy_content : 团购说明
     * groupbuy_img : 团购列表首页图片
     * groupbuy_imgs : 团购详情图片
     * groupbuy_state : 团购状态
     * createtime : 创建时间
     */

    private String groupbuy_id;
    private String groupbuy_name;
    /**
     * The three time values are longs and are not compared here, so a begin time later than
     * groupbuy_time is not rejected.
     */
    private long groupbuy_begintime;
    private long groupbuy_time;
    private String groupbuy_addr;
    private String groupbuy_notice;
    /**
     * The head counts stay Strings, as in GroupBuy, and need parsing before any arithmetic.
     */
    private String groupbuy_num;
    private String groupbuy_people;
    private String groupbuy_content;
    private String groupbuy_img;
    /**
     * Unlike GroupBuy, this field is a List. If it is never set it stays null rather than empty,
     * so readers must check it before iterating.
     */
    private List<String> groupbuy_imgs;
    private String groupbuy_state;
    private long createtime;

    public String getGroupbuy_id() {
        return groupbuy_id;
    }

    public void setGroupbuy_id(String groupbuy_id) {
        this.groupbuy_id = groupbuy_id;
    }

    public String getGroupbuy_name() {
        return groupbuy_name;
    }

    public void setGroupbuy_name(String groupbuy_name) {
        this.groupbuy_name = groupbuy_name;
    }

    public long getGroupbuy_begintime() {
        return groupbuy_begintime;
    }

    public void setGroupbuy_begintime(long groupbuy_begintime) {
        this.groupbuy_begintime = groupbuy_begintime;
    }

    public long getGroupbuy_time() {
        return groupbuy_time;
    }

    public void setGroupbuy_time(long groupbuy_time) {
        this.groupbuy_time = groupbuy_time;
    }

    public String getGroupbuy_addr() {
        return groupbuy_addr;
    }

    public void setGroupbuy_addr(String groupbuy_addr) {
        this.groupbuy_addr = groupbuy_addr;
    }

    public String getGroupbuy_notice() {
        return groupbuy_notice;
    }

    public void setGroupbuy_notice(String groupbuy_notice) {
        this.groupbuy_notice = groupbuy_notice;
    }

    public String getGroupbuy_num() {
        return groupbuy_num;
    }

    public void setGroupbuy_num(String groupbuy_num) {
        this.groupbuy_num = groupbuy_num;
    }

    public String getGroupbuy_people() {
        return groupbuy_people;
    }

    public void setGroupbuy_people(String groupbuy_people) {
        this.groupbuy_people = groupbuy_people;
    }

    public String getGroupbuy_content() {
        return groupbuy_content;
    }

    public void setGroupbuy_content(String groupbuy_content) {
        this.groupbuy_content = groupbuy_content;
    }

    public String getGroupbuy_img() {
        return groupbuy_img;
    }

    public void setGroupbuy_img(String groupbuy_img) {
        this.groupbuy_img = groupbuy_img;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * object.
     */
    public List<String> getGroupbuy_imgs() {
        return groupbuy_imgs;
    }

    /**
     * Keeps the passed list by reference, so later changes the caller makes to that list are seen
     * here; null is accepted.
     */
    public void setGroupbuy_imgs(List<String> groupbuy_imgs) {
        this.groupbuy_imgs = groupbuy_imgs;
    }

    public String getGroupbuy_state() {
        return groupbuy_state;
    }

    public void setGroupbuy_state(String groupbuy_state) {
        this.groupbuy_state = groupbuy_state;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }
}

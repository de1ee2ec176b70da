/*
 * Data holder for one of the user's group-buy sign-ups: the record's own fields plus the GroupBuy
 * it refers to, nested as an object. It has plain getters and setters only, and nothing links
 * groupbuy_id to the nested object's id.
 */
package com.c1350353627.kdr.model;

//我的团购列表实体类
public class MyGroupbuy {
    /**
     * people_id : 1
     * groupbuy_id : 1
     * createtime : 1513585032
     */

    private String people_id;      //团购记录ID
    private String groupbuy_id;
    private String user_id;
    private String people_phone;    //团购人电话
    private String people_name;     //团购人姓名
    private String people_addr;     //团购人地址
    /**
     * The sign-up creation time is a long, separate from the nested GroupBuy's own createtime.
     */
    private long createtime;
    /**
     * The nested entry is null unless set, so readers must check it before reading its name or
     * times. Its groupbuy_id is not checked against the one above.
     */
    private GroupBuy groupbuy;

    public String getPeople_id() {
        return people_id;
    }

    public void setPeople_id(String people_id) {
        this.people_id = people_id;
    }

    public String getGroupbuy_id() {
        return groupbuy_id;
    }

    public void setGroupbuy_id(String groupbuy_id) {
        this.groupbuy_id = groupbuy_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPeople_phone() {
        return people_phone;
    }

    public void setPeople_phone(String people_phone) {
        this.people_phone = people_phone;
    }

    public String getPeople_name() {
        return people_name;
    }

    public void setPeople_name(String people_name) {
        this.people_name = people_name;
    }

    public String getPeople_addr() {
        return people_addr;
    }

    public void setPeople_addr(String people_addr) {
        this.people_addr = people_addr;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public GroupBuy getGroupbuy() {
        return groupbuy;
    }

    public void setGroupbuy(GroupBuy groupbuy) {
        this.groupbuy = groupbuy;
    }
}

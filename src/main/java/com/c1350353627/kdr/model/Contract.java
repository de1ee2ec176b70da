/*
 * A plain data holder for one contract between two parties, with a getter and setter for each
 * private field and no logic. Every field, including counts, amounts, times and the state code, is
 * a String. Any comparison or arithmetic is therefore left to callers, who must also handle null
 * for fields never set. Nothing in the class moves the state forward or ties the two parties'
 * fields together, and the class does not implement Serializable.
 */
package com.c1350353627.kdr.model;

public class Contract {

    /**
     * id and order_id are separate Strings; the class links a contract to its order only by
     * holding the value.
     */
    private String id;
    private String order_id;
    private String number;
    /**
     * Party fields come in pairs, party_a* and party_b*, plus party_addr with no letter; each one
     * is set and read on its own.
     */
    private String party_a;
    private String party_b;
    private String party_aname;
    private String party_bname;
    private String party_aphone;
    private String party_bphone;
    private String party_addr;
    private String party_aaddr;
    private String party_baddr;
    private String party_cartype;
    private String party_color;
    /**
     * party_num and party_money are Strings rather than numbers. A value like "2" must be parsed
     * before use, and a non-numeric value is stored without complaint.
     */
    private String party_num;
    private String party_money;
    private String party_rema;
    private String party_remarks;
    private String party_adate;
    private String party_bdate;
    private String party_url;
    /**
     * Every timestamp in this class is a String, and no format is enforced here.
     */
    private String createtime;
    private String updatetime;
    private String confirmtime;
    /**
     * Because state is a String, the codes in its comment must be compared as text, for example
     * "3".equals(contract.getState()). Comparing against an int does not compile, and == on
     * Strings compares references rather than text. setState accepts any value, including one
     * outside the listed codes.
     */
    private String state;/**  0 乙方发起签约，待所有人同意签约，1 待乙方签约，2 待乙方付款,3 待甲方交车 4 双方交互，待抓拍，5抓拍完毕，6乙方待系统给出支付佣金方案 7系统未给出方案的支付佣金方案 */
    private String payment_time;
    private String interchange_time;
    /**
     * isSee is a String, not a boolean, so its getter is getIsSee rather than an is-style
     * accessor.
     */
    private String isSee;
    private String car_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getParty_a() {
        return party_a;
    }

    public void setParty_a(String party_a) {
        this.party_a = party_a;
    }

    public String getParty_b() {
        return party_b;
    }

    public void setParty_b(String party_b) {
        this.party_b = party_b;
    }

    public String getParty_aname() {
        return party_aname;
    }

    public void setParty_aname(String party_aname) {
        this.party_aname = party_aname;
    }

    public String getParty_bname() {
        return party_bname;
    }

    public void setParty_bname(String party_bname) {
        this.party_bname = party_bname;
    }

    public String getParty_aphone() {
        return party_aphone;
    }

    public void setParty_aphone(String party_aphone) {
        this.party_aphone = party_aphone;
    }

    public String getParty_bphone() {
        return party_bphone;
    }

    public void setParty_bphone(String party_bphone) {
        this.party_bphone = party_bphone;
    }

    public String getParty_addr() {
        return party_addr;
    }

    public void setParty_addr(String party_addr) {
        this.party_addr = party_addr;
    }

    public String getParty_aaddr() {
        return party_aaddr;
    }

    public void setParty_aaddr(String party_aaddr) {
        this.party_aaddr = party_aaddr;
    }

    public String getParty_baddr() {
        return party_baddr;
    }

    public void setParty_baddr(String party_baddr) {
        this.party_baddr = party_baddr;
    }

    public String getParty_cartype() {
        return party_cartype;
    }

    public void setParty_cartype(String party_cartype) {
        this.party_cartype = party_cartype;
    }

    public String getParty_color() {
        return party_color;
    }

    public void setParty_color(String party_color) {
        this.party_color = party_color;
    }

    public String getParty_num() {
        return party_num;
    }

    public void setParty_num(String party_num) {
        this.party_num = party_num;
    }

    public String getParty_money() {
        return party_money;
    }

    public void setParty_money(String party_money) {
        this.party_money = party_money;
    }

    public String getParty_rema() {
        return party_rema;
    }

    public void setParty_rema(String party_rema) {
        this.party_rema = party_rema;
    }

    public String getParty_remarks() {
        return party_remarks;
    }

    public void setParty_remarks(String party_remarks) {
        this.party_remarks = party_remarks;
    }

    public String getParty_adate() {
        return party_adate;
    }

    public void setParty_adate(String party_adate) {
        this.party_adate = party_adate;
    }

    public String getParty_bdate() {
        return party_bdate;
    }

    public void setParty_bdate(String party_bdate) {
        this.party_bdate = party_bdate;
    }

    public String getParty_url() {
        return party_url;
    }

    public void setParty_url(String party_url) {
        this.party_url = party_url;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getConfirmtime() {
        return confirmtime;
    }

    public void setConfirmtime(String confirmtime) {
        this.confirmtime = confirmtime;
    }

    /**
     * Returns the raw code string, or null if it was never set; no default state is assigned.
     */
    public String getState() {
        return state;
    }

    /**
     * Stores the code unchecked; there is no guard on which state may follow which.
     */
    public void setState(String state) {
        this.state = state;
    }

    public String getPayment_time() {
        return payment_time;
    }

    public void setPayment_time(String payment_time) {
        this.payment_time = payment_time;
    }

    public String getInterchange_time() {
        return interchange_time;
    }

    public void setInterchange_time(String interchange_time) {
        this.interchange_time = interchange_time;
    }

    public String getIsSee() {
        return isSee;
    }

    public void setIsSee(String isSee) {
        this.isSee = isSee;
    }

    public String getCar_time() {
        return car_time;
    }

    public void setCar_time(String car_time) {
        this.car_time = car_time;
    }
}

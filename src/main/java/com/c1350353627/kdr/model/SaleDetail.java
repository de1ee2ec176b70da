/*
 * Holds one agent application as a mutable set of fields with getters and setters and no
 * validation. It covers the applicant's identity, address and introduction, references to uploaded
 * documents, a refusal reason, a status code and a creation time.
 */
package com.c1350353627.kdr.model;

public class SaleDetail {
    /**
     * 申请ID 
     */
    private String sale_id;

    /**
     * 用户ID
     */
    private String user_id;

    /**
     * 代理姓名
     */
    private String sale_name;

    /**
     * 代理地址
     */
    private String sale_addr;

    /**
     * 自我介绍
     */
    private String sale_introduce;

    /**
     * 身份证正面
     */
    private String sale_idcard_just;

    /**
     * 身份证反面
     */
    private String sale_idcard_back;

    /**
     * 证明图片
     */
    private String sale_prove;

    /**
     *拒绝原因
     */
    private String sale_refuse;

    /**
     * 申请状态
     */
    private int status;

    /**
     * 申请时间
     */
    private long createtime;

    /**
     * sale_id and user_id are separate identifiers. Each setter stores its argument unchanged, so
     * only these strings tie an application to a user.
     */
    public String getSale_id() {
        return sale_id;
    }

    public void setSale_id(String sale_id) {
        this.sale_id = sale_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSale_name() {
        return sale_name;
    }

    public void setSale_name(String sale_name) {
        this.sale_name = sale_name;
    }

    public String getSale_addr() {
        return sale_addr;
    }

    public void setSale_addr(String sale_addr) {
        this.sale_addr = sale_addr;
    }

    public String getSale_introduce() {
        return sale_introduce;
    }

    public void setSale_introduce(String sale_introduce) {
        this.sale_introduce = sale_introduce;
    }

    public String getSale_idcard_just() {
        return sale_idcard_just;
    }

    public void setSale_idcard_just(String sale_idcard_just) {
        this.sale_idcard_just = sale_idcard_just;
    }

    public String getSale_idcard_back() {
        return sale_idcard_back;
    }

    public void setSale_idcard_back(String sale_idcard_back) {
        this.sale_idcard_back = sale_idcard_back;
    }

    public String getSale_prove() {
        return sale_prove;
    }

    public void setSale_prove(String sale_prove) {
        this.sale_prove = sale_prove;
    }

    /**
     * sale_refuse is a free string independent of status; the class does not link the two or clear
     * one when the other changes.
     */
    public String getSale_refuse() {
        return sale_refuse;
    }

    public void setSale_refuse(String sale_refuse) {
        this.sale_refuse = sale_refuse;
    }

    /**
     * status is an int code that reads 0 until it is set, so an unset status cannot be told apart
     * from an explicit 0.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * createtime is a raw long whose unit is not fixed by this class, and it reads 0 when never
     * set.
     */
    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }
}

/*
 * Holds one phone contact of a distributor, with its own id, the owning distributor and user ids,
 * a name and a phone number. It has plain getters and setters.
 */
package com.c1350353627.kdr.model;

/**
 * 电话管理: one contact (salesperson phone) of a distributor.
 */
public class Staff {

    /**
     * The contact's own id, separate from the distributor and user ids below.
     */
    private String dstaff_id;
    /**
     * AddContactActivity sends UserHelp.getRoleId() as this distributor id when it creates a
     * contact.
     */
    private String distributor_id;
    private String user_id;
    private String staff_name;
    private String staff_phone;

    public String getDstaff_id() {
        return dstaff_id;
    }

    public void setDstaff_id(String dstaff_id) {
        this.dstaff_id = dstaff_id;
    }

    public String getDistributor_id() {
        return distributor_id;
    }

    public void setDistributor_id(String distributor_id) {
        this.distributor_id = distributor_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public String getStaff_phone() {
        return staff_phone;
    }

    public void setStaff_phone(String staff_phone) {
        this.staff_phone = staff_phone;
    }
}

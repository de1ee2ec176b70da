package com.c1350353627.kdr.model;

/**
 * 电话咨询: one contact phone of a car's seller.
 */
public class PhoneConsulte {

    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Text, so leading zeros and a leading plus sign survive.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

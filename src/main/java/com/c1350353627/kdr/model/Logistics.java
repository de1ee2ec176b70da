/*
 * Data holder for one logistics provider entry. Every field, including id and direction, is kept
 * as a String behind plain getters and setters with no checks.
 */
package com.c1350353627.kdr.model;

//物流参数类
public class Logistics {
    /**
     * id : 1
     * logistics_fullname : 平安保险
     * logistics_name : 保险
     * logistics_direction : 1
     */
    private String id;
    private String logistics_fullname;
    /**
     * The phone field is absent from the key list above but is handled like the others, and it
     * stays null unless set.
     */
    private String logistics_phone;
    private String logistics_name;
    /**
     * The direction is a String, so comparing it with a number needs either a parse or a string
     * match.
     */
    private String logistics_direction;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogistics_fullname() {
        return logistics_fullname;
    }

    public void setLogistics_fullname(String logistics_fullname) {
        this.logistics_fullname = logistics_fullname;
    }

    public String getLogistics_phone() {
        return logistics_phone;
    }

    public void setLogistics_phone(String logistics_phone) {
        this.logistics_phone = logistics_phone;
    }

    public String getLogistics_name() {
        return logistics_name;
    }

    public void setLogistics_name(String logistics_name) {
        this.logistics_name = logistics_name;
    }

    public String getLogistics_direction() {
        return logistics_direction;
    }

    public void setLogistics_direction(String logistics_direction) {
        this.logistics_direction = logistics_direction;
    }
}

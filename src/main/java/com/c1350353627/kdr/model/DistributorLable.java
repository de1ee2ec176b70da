package com.c1350353627.kdr.model;

/**
 * 经销商分组 (a tab of the dealer list). id is numeric text; it is sent back as dgroup_id.
 */
public class DistributorLable {

    /**
     * Text holding a number; parse it where a numeric id is needed.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

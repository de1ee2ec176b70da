package com.c1350353627.kdr.model;

import java.io.Serializable;

/**
 * 城市(省份)
 * code is the province code that stores carry as store_province. Passed whole in Intents.
 */
public class City implements Serializable {

    private String name;
    /**
     * Compared with a store's store_province; keep it as text for equal comparison.
     */
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

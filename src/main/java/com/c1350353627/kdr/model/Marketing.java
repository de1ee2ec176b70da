package com.c1350353627.kdr.model;

/**
 * 营销素材 (a poster of the sale tool).
 */
public class Marketing {

    private String id;
    /**
     * A path starting with "/", loaded as BASE_URL + "public" + marketing_img.
     */
    private String marketing_img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Relative path: load it as BASE_URL + "public" + this, with no extra slash added.
     */
    public String getMarketing_img() {
        return marketing_img;
    }

    public void setMarketing_img(String marketing_img) {
        this.marketing_img = marketing_img;
    }
}

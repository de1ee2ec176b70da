package com.c1350353627.kdr.model;

/**
 * 资讯标签
 */
public class Label {

    /**
     * Used as a RadioButton id, so it is an int.
     */
    private int pages_id;
    /**
     * Text of the radio button whose id is pages_id.
     */
    private String pages_name;

    public int getPages_id() {
        return pages_id;
    }

    /**
     * Must stay unique among the buttons of one group, since it becomes the view id.
     */
    public void setPages_id(int pages_id) {
        this.pages_id = pages_id;
    }

    public String getPages_name() {
        return pages_name;
    }

    public void setPages_name(String pages_name) {
        this.pages_name = pages_name;
    }
}

package com.c1350353627.kdr.model;

/**
 * 筛选项 (one checkbox in the filter dialog). Built locally, not parsed.
 */
public class FilterOption {

    private String name;
    /**
     * Starts false; setCheck is the only way it changes.
     */
    private boolean check;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}

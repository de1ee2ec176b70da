package com.c1350353627.kdr.model;

/**
 * 已选筛选条件 chip. type: 1 brand, 2 place, 3 year, 4 strict.
 * Built locally; equality is identity, callers remove the very instance they got back.
 */
public class FilterLable {

    private String name;
    /**
     * Only 1 to 4 are meaningful; the constructor does not check the range.
     */
    private int type;

    public FilterLable(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}

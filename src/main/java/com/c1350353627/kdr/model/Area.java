package com.c1350353627.kdr.model;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * 省市区, read from the asset city.json: provinces hold cities in sub, cities hold districts.
 * Shown on a wheel by fullName.
 */
public class Area implements IPickerViewData {

    private String code;
    private String fullName;
    /**
     * Next level down; the same class is used at every level.
     */
    private List<Area> sub;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public List<Area> getSub() {
        return sub;
    }

    public void setSub(List<Area> sub) {
        this.sub = sub;
    }

    @Override
    public String getPickerViewText() {
        // Shown on the wheel; code is never displayed.
        return fullName;
    }
}

package com.c1350353627.kdr.ui.adapter;

import android.content.Context;

import java.util.List;

/**
 * 车型年款 (getYear): one row per year label, drawn and tapped as the procedure rows are.
 */
public class CarYearAdapter extends CarProcedureAdapter {

    /**
     * Adds nothing of its own; all binding comes from CarProcedureAdapter.
     */
    public CarYearAdapter(Context context, List<String> data) {
        super(context, data);
    }
}

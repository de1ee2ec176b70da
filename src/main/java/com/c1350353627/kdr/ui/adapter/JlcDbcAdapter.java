/*
 * Reuses MineColumnAdapter's column binding and click handling and changes only the inflated row
 * layout to item_column_card, which must contain iv_icon and tv_name.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.Column;

import java.util.List;

/**
 * 首页精选专区（两列卡片）
 */
public class JlcDbcAdapter extends MineColumnAdapter {

    public JlcDbcAdapter(Context context, List<Column> data) {
        super(context, data, R.layout.item_column_card);
    }
}

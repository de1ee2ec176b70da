/*
 * Shows the home page column grid by reusing MineColumnAdapter as is, passing the same
 * item_mine_column row layout that its public constructor uses.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.Column;

import java.util.List;

/**
 * 首页栏目宫格
 */
public class HomeColumnAdapter extends MineColumnAdapter {

    public HomeColumnAdapter(Context context, List<Column> data) {
        super(context, data, R.layout.item_mine_column);
    }
}

/*
 * Backs one group's city grid with a BaseAdapter: each cell shows a City's name, and each item id
 * is simply its position.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.City;

import java.util.List;

/**
 * 城市列表中一个分组的城市网格
 */
public class CityAdapter extends BaseAdapter {

    private List<City> data;
    private LayoutInflater layoutInflater;

    public CityAdapter(Context context, List<City> data) {
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused and only a missing one is inflated. The name view is looked up
        // again and the text rebound on every call.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_city, parent, false);
        }
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        tv_name.setText(data.get(position).getName());
        return convertView;
    }
}

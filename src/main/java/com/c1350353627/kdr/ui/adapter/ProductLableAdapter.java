/*
 * Shows a list of label strings for an AdapterView, one text row per entry, reading the caller's
 * list by reference.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.c1350353627.kdr.R;

import java.util.List;

/**
 * <p>车辆列表中的标签适配器<p/>
 */
public class ProductLableAdapter extends BaseAdapter {
    private List<String> data;
    private LayoutInflater layoutInflater;

    public ProductLableAdapter(Context context, List<String> data) {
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
        // The position doubles as the id, so ids shift when entries move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and only their text is reset, so the row layout must hold
        // nothing else that varies from item to item.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_product_lable, parent, false);
        }
        TextView tv_lable = convertView.findViewById(R.id.tv_lable);
        tv_lable.setText(data.get(position));
        return convertView;
    }
}

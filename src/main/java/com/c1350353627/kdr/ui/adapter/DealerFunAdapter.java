/*
 * Backs the dealer-centre function grid with a BaseAdapter over maps. Each map supplies an icon
 * resource and a label, and taps are left to the owning grid's item-click handling.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.c1350353627.kdr.R;

import java.util.List;
import java.util.Map;

/**
 * 经销商中心的功能格子：每项一个图标（"icon"，mipmap id）和名称（"name"），点击由GridView处理
 */
public class DealerFunAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> data;
    private LayoutInflater layoutInflater;

    public DealerFunAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new cell and does not reuse convertView, so no state carries over
        // between cells.
        convertView = layoutInflater.inflate(R.layout.item_dealer_fun, parent, false);
        Map<String, Object> map = data.get(position);
        ImageView iv_icon = convertView.findViewById(R.id.iv_icon);
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        // The "icon" value must be an Integer resource id. A missing key gives null, and unboxing
        // it throws NullPointerException.
        iv_icon.setImageResource((Integer) map.get("icon"));
        // A missing "name" key passes null, which TextView shows as empty text.
        tv_name.setText((String) map.get("name"));
        return convertView;
    }
}

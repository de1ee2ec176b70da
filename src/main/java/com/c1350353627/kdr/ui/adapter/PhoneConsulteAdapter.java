/*
 * Backs a ListView of phone consultation contacts, each row showing a name and a number. A row
 * view is inflated only when the list has no convertView to reuse. Both text views are looked up
 * again by id on every call.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.PhoneConsulte;

import java.util.List;

/**
 * <p>电话咨询列表适配器<p/>
 */
public class PhoneConsulteAdapter extends BaseAdapter {
    private List<PhoneConsulte> data;
    private LayoutInflater layoutInflater;

    public PhoneConsulteAdapter(Context context, List<PhoneConsulte> data) {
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
        // The id is just the row index, so it changes whenever items are inserted or removed
        // before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list passes one and inflates a new row only when it
        // does not.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_phone_consulte, parent, false);
        }
        PhoneConsulte phoneConsulte = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(phoneConsulte.getName());
        ((TextView) convertView.findViewById(R.id.tv_phone)).setText(phoneConsulte.getPhone());
        // The same view that was passed in is returned, now filled with this item's data.
        return convertView;
    }
}

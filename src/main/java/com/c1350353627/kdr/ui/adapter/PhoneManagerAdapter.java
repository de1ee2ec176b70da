/*
 * Backs a ListView of staff contacts. getView builds each row from the Staff at that index, and a
 * tap on the row's delete text passes that index to the listener set through
 * setOnItemClickListener. The adapter has no removal logic of its own, so what a delete does is
 * decided by the listener.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.Staff;

import java.util.List;

/**
 * 电话管理列表：每行显示联系人姓名和电话，删除按钮交给OnItemClickListener.delete
 */
public class PhoneManagerAdapter extends BaseAdapter {

    /**
     * Kept but not read by any method here; rows are inflated through layoutInflater instead.
     */
    private Context context;
    private List<Staff> data;
    private LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;

    public PhoneManagerAdapter(Context context, List<Staff> data) {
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
        // The position doubles as the item id, so an entry's id changes when entries before it are
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row instead of reusing convertView, so each click listener is
        // always bound to this call's position.
        convertView = layoutInflater.inflate(R.layout.item_phone_manager, parent, false);
        Staff staff = data.get(position);
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        TextView tv_phone = convertView.findViewById(R.id.tv_phone);
        TextView tv_delete = convertView.findViewById(R.id.tv_delete);
        tv_name.setText(staff.getStaff_name());
        tv_phone.setText(staff.getStaff_phone());
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, tapping delete does nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.delete(position);
                }
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void delete(int position);
    }
}

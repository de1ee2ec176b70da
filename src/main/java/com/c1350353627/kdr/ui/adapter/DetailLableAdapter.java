/*
 * Binds a list of plain strings to label chips for a flow layout, one item_detail_lable view per
 * string, with no click handling.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;

import java.util.List;

/**
 * <p>标签适配器（流式布局）<p/>
 */
public class DetailLableAdapter extends RecyclerView.Adapter<DetailLableAdapter.ViewHolder> {
    private List<String> data;
    private LayoutInflater layoutInflater;

    public DetailLableAdapter(Context context, List<String> data) {
        // The list is held by reference, and the adapter neither copies nor edits it.
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the chip take layout params from the
        // RecyclerView without being added to it here.
        return new ViewHolder(layoutInflater.inflate(R.layout.item_detail_lable, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_lable.setText(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_lable;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_lable = itemView.findViewById(R.id.tv_lable);
        }
    }
}

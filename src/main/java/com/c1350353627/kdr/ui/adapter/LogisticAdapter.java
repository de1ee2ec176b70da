/*
 * Lists partner logistics companies, binding four text fields of each Logistics into its row.
 * Tapping a row opens the phone dialer with that company's number already filled in, so the user
 * still places the call.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.Logistics;

import java.util.List;

/**
 * 合作物流列表：简称、全称、线路和电话，点击一行拨打其电话
 */
public class LogisticAdapter extends RecyclerView.Adapter<LogisticAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<Logistics> data;

    public LogisticAdapter(Context context, List<Logistics> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_logistic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The row's fields are set straight from the model, with no formatting or fallback for
        // empty values.
        Logistics logistics = data.get(position);
        holder.tv_name.setText(logistics.getLogistics_name());
        holder.tv_fullname.setText(logistics.getLogistics_fullname());
        holder.tv_direction.setText(logistics.getLogistics_direction());
        holder.tv_phone.setText(logistics.getLogistics_phone());
        // The click listener is replaced on every bind, so each recycled row carries exactly one
        // handler.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The position is read when the tap happens rather than captured at bind time, so
                // a row that has moved since binding dials the item now shown there.
                intent.setData(Uri.parse("tel:" + data.get(holder.getLayoutPosition()).getLogistics_phone()));
                // Starts the activity from the context given to the constructor.
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_fullname;
        TextView tv_direction;
        TextView tv_phone;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_fullname = itemView.findViewById(R.id.tv_fullname);
            tv_direction = itemView.findViewById(R.id.tv_direction);
            tv_phone = itemView.findViewById(R.id.tv_phone);
        }
    }
}

/*
 * Lists test-drive bookings held as raw JSONObjects. Each row shows the booker's name, phone
 * number, car and booking time, and tapping the number opens the dialer with it. Fields are read
 * with optString and optLong, so a missing key shows as an empty string, or as the epoch for the
 * time.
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
import com.c1350353627.kdr.utils.CommonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 试驾预约列表：预约人、电话、车型和时间，点击电话拨打
 */
public class TryDriveAdapter extends RecyclerView.Adapter<TryDriveAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<JSONObject> data;

    public TryDriveAdapter(Context context, List<JSONObject> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_try_drive, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject row = data.get(position);
        holder.tv_name.setText(row.optString("user_name"));
        holder.tv_phone.setText(row.optString("user_phone"));
        holder.tv_car.setText(row.optString("goods_name"));
        // createtime is in seconds
        holder.tv_time.setText("预约时间：" + CommonUtils.getDateStr(row.optLong("createtime") * 1000, "yyyy-MM-dd HH:mm"));
        // The listener is attached again on every bind and reads whatever the phone view shows at
        // tap time, so a recycled row always dials its current number.
        holder.tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in. The user still has
                // to press call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The shown text is appended to "tel:" unchanged, so any spaces or symbols in the
                // stored number go into the URI as they are.
                intent.setData(Uri.parse("tel:" + holder.tv_phone.getText()));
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
        TextView tv_phone;
        TextView tv_car;
        TextView tv_time;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_car = itemView.findViewById(R.id.tv_car);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}

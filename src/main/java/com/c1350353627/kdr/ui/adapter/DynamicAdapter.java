/*
 * Lists a shop's posts. Each row shows the post name, its time formatted as year-month-day
 * hour:minute, and the first of its images loaded with Glide from the server. Row taps and long
 * presses go to an optional OnItemClickListener, which has to be registered before rows bind.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.Dtakecar;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.utils.CommonUtils;

import java.util.List;

/**
 * 店铺动态列表适配器
 */
public class DynamicAdapter extends RecyclerView.Adapter<DynamicAdapter.ViewHolder> {
    private List<Dtakecar> data;
    private Context context;
    private LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;

    public DynamicAdapter(Context context, List<Dtakecar> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_dynamic, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Dtakecar dtakecar = data.get(position);
        holder.tv_name.setText(dtakecar.getDtakecar_name());
        // The stored time is in seconds. Multiplying by the long literal 1000L does the product in
        // long, so 1600000000 seconds becomes 1600000000000 ms without int overflow.
        holder.tv_time.setText(CommonUtils.getDateStr(dtakecar.getDtakecar_time() * 1000L, "yyyy-MM-dd HH:mm"));
        // The image field holds comma-separated paths and only the first is shown. For example,
        // "/a.jpg,/b.jpg" loads BASE_URL + "public/uploads/a.jpg". A value with no comma is used
        // whole.
        Glide.with(context).load(RetrofitManager.getInstance().getBASE_URL() + "public/uploads"
                + dtakecar.getDtakecar_img().split(",")[0]).into(holder.iv_img);
        // Handlers are attached only when a listener is already set at bind time.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than captured at bind, so it follows
                    // the row after earlier rows move.
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(holder.itemView, pos);
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        TextView tv_name;
        TextView tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}

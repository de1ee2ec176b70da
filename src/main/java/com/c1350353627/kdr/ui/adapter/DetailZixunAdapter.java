/*
 * Shows video news items as a horizontal strip. Each row loads its cover image with Glide from the
 * server base URL and shows the item's name. Clicks and long presses go to an optional
 * OnItemClickListener with the row's layout position.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.ZiXun;
import com.c1350353627.kdr.net.RetrofitManager;

import java.util.List;

/**
 * <p>车辆详情界面的视频资讯横向列表适配器<p/>
 */
public class DetailZixunAdapter extends RecyclerView.Adapter<DetailZixunAdapter.ViewHolder> {
    private Context context;
    private List<ZiXun> data;
    private LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;

    public DetailZixunAdapter(Context context, List<ZiXun> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_detail_zixun, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        ZiXun ziXun = data.get(position);
        // The URL is the base URL, then "public", then the stored image path, joined as is. For
        // example, a path "/video/a.jpg" gives BASE_URL + "public/video/a.jpg", so the path must
        // carry its own leading slash.
        Glide.with(context).load(RetrofitManager.getInstance().getBASE_URL() + "public" + ziXun.getVideocar_img()).into(holder.image);
        holder.tv_name.setText(ziXun.getVideocar_name());
        // The listener is read at bind time. Rows bound before setOnItemClickListener is called
        // get no tap handlers until they are bound again.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                    // Returning false leaves the long press unconsumed, so a normal click follows
                    // when the finger lifts.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);
    }
}

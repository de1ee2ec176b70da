/*
 * Shows vehicle photo paths from the caller's list as images, one row each. Taps and long presses
 * on a row go to OnItemClickListener with the row's current position. The list is held by
 * reference, so the caller's changes show once the caller notifies the adapter.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.net.RetrofitManager;

import java.util.List;

/**
 * <p>车辆图片（外观、内饰、座椅、细节）纵向列表适配器<p/>
 */
public class AppearanceImgAdapter extends RecyclerView.Adapter<AppearanceImgAdapter.ViewHolder> {
    private Context context;
    private List<String> data;
    private LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;

    public AppearanceImgAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_appearance_img, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The stored path is appended to BASE_URL + "public/uploads" with no separator, so
        // "/x.jpg" yields BASE_URL + "public/uploads/x.jpg".
        Glide.with(context).load(RetrofitManager.getInstance().getBASE_URL() + "public/uploads" + data.get(position)).into(holder.image);
        // Handlers are set on every bind and check onItemClickListener only when fired, so a
        // listener set after rows are bound still receives events.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getLayoutPosition is read at tap time, so the position is the row's current
                    // place, not the one it was bound at.
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                }
                // Returning false leaves the long press unconsumed, so the release also triggers
                // the click handler.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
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

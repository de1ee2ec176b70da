/*
 * Lists ScanRecord entries with picture and name and forwards taps and long presses with the row's
 * layout position. Click handlers are attached only when a listener exists at bind time.
 * setOnItemClickListener must therefore come before rows are bound; rows bound earlier get no
 * handlers until they are bound again.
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
import com.c1350353627.kdr.model.ScanRecord;
import com.c1350353627.kdr.net.RetrofitManager;

import java.util.List;

/**
 * 品牌页的浏览记录（横向）
 */
public class BrandRecordAdapter extends RecyclerView.Adapter<BrandRecordAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<ScanRecord> data;
    /**
     * Read when a row is bound, not when it is tapped; see onBindViewHolder.
     */
    private OnItemClickListener onItemClickListener;

    public BrandRecordAdapter(Context context, List<ScanRecord> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_brand_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ScanRecord record = data.get(position);
        // The image URL is BASE_URL + "public/uploads" + record.getImage(), joined with no
        // separator.
        Glide.with(context).load(RetrofitManager.getInstance().getBASE_URL() + "public/uploads" + record.getImage())
                .into(holder.image);
        holder.tv_name.setText(record.getName());
        // With no listener at bind time, the holder keeps whatever handlers an earlier bind gave
        // it, since recycled views are not cleared here.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it matches the row's current place
                    // after inserts or removals.
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                    // Returning false leaves the long press unconsumed, so the release also
                    // triggers the click handler.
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
        void onItemClick(View itemView, int position);

        void onItemLongClick(View itemView, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView tv_name;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}

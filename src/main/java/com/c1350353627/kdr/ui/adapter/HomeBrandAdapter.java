/*
 * Fills the home brand grid with one cell per Brand plus a trailing "more" cell, reusing the
 * mine-column cell layout. getItemCount adds one to the brand count, and onBindViewHolder treats
 * the position equal to the brand count as that extra cell, so the two must stay in step. Taps go
 * to one listener, split into onItemClick for brands and onMoreClick for the extra cell.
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
import com.c1350353627.kdr.model.Brand;
import com.c1350353627.kdr.net.RetrofitManager;

import java.util.List;

/**
 * 首页品牌宫格：品牌之后固定一格“更多”
 */
public class HomeBrandAdapter extends RecyclerView.Adapter<HomeBrandAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<Brand> data;
    private OnItemClickListener onItemClickListener;

    public HomeBrandAdapter(Context context, List<Brand> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_mine_column, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // With 7 brands there are 8 cells and position 7 is "more". An empty list yields only the
        // "more" cell.
        final boolean more = position == data.size();
        if (more) {
            holder.iv_icon.setImageResource(R.mipmap.icon_column);
            holder.tv_name.setText("更多");
        } else {
            Brand brand = data.get(position);
            // The icon path is appended to the base URL plus "public" with no separator added, so
            // it must start with its own slash.
            Glide.with(context).load(RetrofitManager.getInstance().getBASE_URL() + "public" + brand.getBrand_icon())
                    .into(holder.iv_icon);
            holder.tv_name.setText(brand.getBrand_name());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener == null) {
                    return;
                }
                // The flag captured at bind time decides which callback runs. The position passed
                // is read at tap time and is NO_POSITION (-1) while the row is being removed.
                if (more) {
                    onItemClickListener.onMoreClick(v, holder.getAdapterPosition());
                } else {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The extra one is the trailing "more" cell.
        return data.size() + 1;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onMoreClick(View view, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_name;

        ViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}

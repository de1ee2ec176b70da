/*
 * Binds sales-ranking entries to RecyclerView rows. Each row shows the rank number, a car image
 * loaded by Glide, the name, the month, the amount and the count. Holders look up their views once
 * when created, and onBindViewHolder only fills them from the SaleRank at that position.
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
import com.c1350353627.kdr.model.SaleRank;
import com.c1350353627.kdr.net.RetrofitManager;

import java.util.List;

/**
 * 销量排行
 */
public class SaleRankAdapter extends RecyclerView.Adapter<SaleRankAdapter.ViewHolder> {
    private Context context;
    private List<SaleRank> data;
    private LayoutInflater layoutInflater;

    public SaleRankAdapter(Context context, List<SaleRank> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_sale_rank, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SaleRank saleRank = data.get(position);
        // The rank is turned into text first, because an int passed straight to setText would be
        // read as a string resource id.
        holder.tv_sort.setText(String.valueOf(saleRank.getSort()));
        // The URL is BASE_URL, then "public", then the stored path. For example, a stored
        // "/uploads/a.jpg" gives BASE_URL + "public/uploads/a.jpg", so the stored path must bring
        // its own leading slash.
        Glide.with(context).load(RetrofitManager.getInstance().getBASE_URL() + "public" + saleRank.getCarranking_img()).into(holder.image);
        holder.tv_name.setText(saleRank.getCarranking_name());
        holder.tv_month.setText(saleRank.getCarranking_month());
        holder.tv_money.setText(saleRank.getCarranking_money());
        holder.tv_num.setText(saleRank.getCarranking_num());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Inner class: the views are found once per holder, so binding does no lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_sort, tv_name, tv_month, tv_money, tv_num;
        ImageView image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_sort = itemView.findViewById(R.id.tv_sort);
            image = itemView.findViewById(R.id.image);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_month = itemView.findViewById(R.id.tv_month);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_num = itemView.findViewById(R.id.tv_num);
        }
    }
}

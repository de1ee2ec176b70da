/*
 * Shows each Brand as an icon plus a name. A tap reports the row's layout position to the
 * listener, which is looked up when the tap happens, so it may be set before or after binding.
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
import com.c1350353627.kdr.model.Brand;
import com.c1350353627.kdr.net.RetrofitManager;

import java.util.List;

/**
 * 品牌列表 of the publish chain: one row per brand, in list order (the initial headers are drawn by
 * SectionItemDecoration, not rows). Takes CarSpecAdapter's listener, as CarBrandActivity passes it.
 */
public class CarBrandAdapter extends RecyclerView.Adapter<CarBrandAdapter.ViewHolder> {
    private List<Brand> data;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Null until set; a tap with no listener does nothing.
     */
    private CarSpecAdapter.OnItemClickListener onItemClickListener;

    public CarBrandAdapter(Context context, List<Brand> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_car_brand, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Brand brand = data.get(position);
        // The icon URL is BASE_URL + "public" + brand_icon with no separator added, so an icon
        // path of "/logo/a.png" gives BASE_URL + "public/logo/a.png".
        Glide.with(context).load(RetrofitManager.getInstance().getBASE_URL() + "public" + brand.getBrand_icon()).into(holder.image);
        holder.tv_name.setText(brand.getBrand_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getLayoutPosition at tap time keeps the reported index in step with data
                    // after the list changes, as long as the caller notifies the adapter.
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the caller's list directly, so that list should change only
        // together with a matching notify call.
        return data.size();
    }

    public void setOnItemClickListener(CarSpecAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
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
}

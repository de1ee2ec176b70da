/*
 * Lists car series by audi_name with an optional thumbnail and reports a tap with the row's layout
 * position. Rows without a thumbnail hide the image view. Rows with one show it again, because a
 * recycled holder may still be hidden from an earlier series.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.CarSeries;
import com.c1350353627.kdr.net.RetrofitManager;

import java.util.List;

/**
 * 车系列表 of a brand: audi_name, with the series picture when it has one.
 */
public class CarSeriesAdapter extends RecyclerView.Adapter<CarSeriesAdapter.ViewHolder> {
    private List<CarSeries> data;
    private Context context;
    private LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;

    public CarSeriesAdapter(Context context, List<CarSeries> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_car_text, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        CarSeries carSeries = data.get(position);
        holder.tv_name.setText(carSeries.getAudi_name());
        // isEmpty covers both null and "", so either case hides the image instead of loading
        // BASE_URL + "public" alone.
        if (TextUtils.isEmpty(carSeries.getAudi_thumb())) {
            holder.image.setVisibility(View.GONE);
        } else {
            // Restoring VISIBLE is needed because a holder reused from a series without a
            // thumbnail still has its image GONE.
            holder.image.setVisibility(View.VISIBLE);
            // The thumb path is appended to BASE_URL + "public" with no separator, so "/s/1.png"
            // gives BASE_URL + "public/s/1.png".
            Glide.with(context).load(RetrofitManager.getInstance().getBASE_URL() + "public" + carSeries.getAudi_thumb()).into(holder.image);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getLayoutPosition at tap time follows the row's current place; with no
                    // listener the tap does nothing.
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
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
        ImageView image;
        TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}

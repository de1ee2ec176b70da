/*
 * Lists a brand's series as cards with a thumbnail, a name, a price range and a count on sale.
 * Taps and long presses report the row's layout position. The texts are built here from CarSeries
 * getters. The listener is looked up only when an event fires, so it may be set before or after
 * binding.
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
import com.c1350353627.kdr.model.CarSeries;
import com.c1350353627.kdr.net.RetrofitManager;

import java.util.List;

/**
 * 品牌下的车系列表
 */
public class CarTypeAdapter extends RecyclerView.Adapter<CarTypeAdapter.ViewHolder> {
    private Context context;
    private List<CarSeries> data;
    private LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;

    public CarTypeAdapter(Context context, List<CarSeries> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_car_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        CarSeries carSeries = data.get(position);
        // The thumbnail URL is BASE_URL + "public" + audi_thumb, joined with no separator.
        Glide.with(context).load(RetrofitManager.getInstance().getBASE_URL() + "public" + carSeries.getAudi_thumb()).into(holder.image);
        holder.tv_name.setText(carSeries.getAudi_name());
        // The low and high prices are joined with a dash and followed by the 万 unit, so 10 and 20
        // give "10-20万".
        holder.tv_money.setText(carSeries.getAudi_money_d() + "-" + carSeries.getAudi_money_g() + "万");
        // The count is followed by 辆在售, so 5 gives "5辆在售".
        holder.tv_num.setText(carSeries.getNum() + "辆在售");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getLayoutPosition at tap time gives the row's current place.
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
                // the click handler and reaches onItemClick.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count reads the caller's list live, so changes to that list need a notify call
        // before they show.
        return data.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);

        void onItemLongClick(View view, int postion);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView tv_name, tv_money, tv_num;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_num = itemView.findViewById(R.id.tv_num);
        }
    }
}

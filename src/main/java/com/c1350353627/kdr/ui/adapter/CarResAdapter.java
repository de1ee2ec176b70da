/*
 * Binds a list of CarRes records into a RecyclerView, one card per car. Each card shows an image
 * that Glide loads from the RetrofitManager base URL, a name, a price with 万 appended and a grid
 * of the non-empty tags. Every bind first hides the five action buttons and then shows the set
 * chosen by goods_type. Clicks are passed to an OnItemClickListener together with the holder's
 * current layout position. Click handlers are attached only inside onBindViewHolder, so holders
 * bound before setOnItemClickListener is called get none until they are bound again.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.CarRes;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.widgets.my.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class CarResAdapter extends RecyclerView.Adapter<CarResAdapter.ViewHolder> {

    private Context context;
    /**
     * The caller's list is stored by reference, so a caller that changes it must notify the
     * adapter for the rows to match.
     */
    private List<CarRes> data;
    private LayoutInflater layoutInflater;
    /**
     * Stays null until setOnItemClickListener is called, and while it is null a bind attaches no
     * click handlers.
     */
    private OnItemClickListener onItemClickListener;

    public CarResAdapter(Context context, List<CarRes> data) {
        this.context = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the returned view to the parent itself,
        // and attaching it here as well would make the inflate fail.
        return new ViewHolder(layoutInflater.inflate(R.layout.item_car_res, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int i) {
        final CarRes carRes = data.get(i);
        // The URL is the base URL, then "public", then main_img. For example, a main_img of
        // "/img/a.jpg" loads base + "public/img/a.jpg".
        Glide.with(context).load(RetrofitManager.getInstance().getBASE_URL() + "public" + carRes.getMain_img()).into(holder.image);
        holder.tv_name.setText(carRes.getCartype_name());
        holder.tv_money.setText(carRes.getCartype_actual() + "万");

        // 运费 地点 发货时间 年份
        List<String> tagList = new ArrayList<>();
        // TextUtils.isEmpty treats null as empty, so missing fields add no tag. Tags keep the
        // order freight, location, delivery, year, so a car with only a location and a year gets
        // two tags in that order.
        if (!TextUtils.isEmpty(carRes.getCartype_freight()))
            tagList.add(carRes.getCartype_freight());
        if (!TextUtils.isEmpty(carRes.getCartype_location()))
            tagList.add(carRes.getCartype_location());
        if (!TextUtils.isEmpty(carRes.getCartype_delivery()))
            tagList.add(carRes.getCartype_delivery());
        if (!TextUtils.isEmpty(carRes.getCartype_year()))
            tagList.add(carRes.getCartype_year());
        // A new ProductLableAdapter is created on each bind, so the grid always reflects this
        // item's tags.
        holder.gridView.setAdapter(new ProductLableAdapter(context, tagList));


        // Holders are recycled, so every button is hidden first; otherwise a button left visible
        // for an earlier item would stay on this one. tv_edit is never hidden here and keeps the
        // visibility set in the layout.
        holder.tv_update.setVisibility(View.GONE);
        holder.tv_lower.setVisibility(View.GONE);
        holder.tv_delete.setVisibility(View.GONE);
        holder.tv_preview.setVisibility(View.GONE);
        holder.tv_upper.setVisibility(View.GONE);

        // Only goods_type 0 shows delete, preview and upper. Any other value shows update and
        // lower instead.
        if (carRes.getGoods_type() == 0) {//下架
            holder.tv_delete.setVisibility(View.VISIBLE);
            holder.tv_preview.setVisibility(View.VISIBLE);
            holder.tv_upper.setVisibility(View.VISIBLE);
        } else {
            // The label on the update button depends only on isUpdate; the click handler for it is
            // chosen separately below.
            if (carRes.isUpdate())
                holder.tv_update.setText("已更新");
            else
                holder.tv_update.setText("一键更新");
            holder.tv_update.setVisibility(View.VISIBLE);
            holder.tv_lower.setVisibility(View.VISIBLE);
        }

        if (onItemClickListener != null) {
            // Once an item is updated its update button has no listener, also on a recycled holder.
            holder.tv_update.setOnClickListener(null);
            if (!carRes.isUpdate()) {
                holder.tv_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens rather than captured from i,
                        // so it follows rows that were inserted or removed after this bind.
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.update(holder.itemView, pos);
                    }
                });
            }
            // This handler is set whatever goods_type is, but a button that is GONE cannot be
            // clicked.
            holder.tv_lower.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.lower(holder.itemView, pos);
                }
            });
            // tv_edit gets a handler on every bind while a listener exists.
            holder.tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.edit(holder.itemView, pos);
                }
            });
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.delete(holder.itemView, pos);
                }
            });
            holder.tv_preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.preview(holder.itemView, pos);
                }
            });
            holder.tv_upper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.upper(holder.itemView, pos);
                }
            });

            // A tap on the whole card, outside the buttons, is reported as onItemClick.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up all ten child views once when the holder is created, so each bind only sets their
     * content.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView tv_name;
        TextView tv_money;
        MyGridView gridView;
        TextView tv_update;
        TextView tv_lower;
        TextView tv_edit;
        TextView tv_delete;
        TextView tv_preview;
        TextView tv_upper;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_money = itemView.findViewById(R.id.tv_money);
            gridView = itemView.findViewById(R.id.gridView);
            tv_update = itemView.findViewById(R.id.tv_update);
            tv_lower = itemView.findViewById(R.id.tv_lower);
            tv_edit = itemView.findViewById(R.id.tv_edit);
            tv_upper = itemView.findViewById(R.id.tv_upper);
            tv_delete = itemView.findViewById(R.id.tv_delete);
            tv_preview = itemView.findViewById(R.id.tv_preview);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Takes effect at each holder's next bind; holders that are already bound keep their
        // earlier handlers, or none.
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Each callback receives the card's root view and its layout position, and the caller maps
     * that position back to its own list.
     */
    public interface OnItemClickListener {
        void update(View itemView, int position);

        void lower(View itemView, int position);

        void edit(View itemView, int position);

        void upper(View itemView, int position);

        void delete(View itemView, int position);

        void preview(View itemView, int position);

        void onItemClick(View itemView, int position);
    }
}

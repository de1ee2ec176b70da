/*
 * Lists car models by screenname in the shared text-row layout and reports a tap with the row's
 * layout position. The list is the caller's own and is read on each bind. The listener is looked
 * up at tap time, so it can be set at any point.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.CarModel;

import java.util.List;

/**
 * 车型列表 of a series: screenname, the text passed on as cartype_name.
 */
public class CarModelAdapter extends RecyclerView.Adapter<CarModelAdapter.ViewHolder> {
    private List<CarModel> data;
    private Context context;
    private LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;

    public CarModelAdapter(Context context, List<CarModel> data) {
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
        // The text is set on every bind, so a recycled row never keeps an earlier model's name.
        holder.tv_name.setText(data.get(position).getScreenname());
        // A new handler replaces the old one on each bind, so a recycled row reports its current
        // place.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getLayoutPosition at tap time gives the row's current place rather than the
                    // one it was bound at.
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is the size of the caller's list; an empty list shows no rows.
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

/*
 * Renders the caller's list of colour maps and edits it in place. The delete mark removes the
 * entry at the row's current adapter position and redraws every row. The caller then sees the
 * removal in its own list with no callback.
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

import java.util.List;
import java.util.Map;

/**
 * 颜色 chips of CarColorActivity: each pair shows as "外饰/内饰"; its delete mark takes the pair out of
 * the screen's list.
 */
public class CarColorAdapter extends RecyclerView.Adapter<CarColorAdapter.ViewHolder> {
    private List<Map<String, String>> data;
    private LayoutInflater layoutInflater;

    public CarColorAdapter(Context context, List<Map<String, String>> data) {
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_car_color, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Map<String, String> map = data.get(position);
        // The keys "text" and "texta" are joined by a slash, so {text=白, texta=黑} gives "白/黑"; a
        // missing key prints as "null".
        holder.tv_name.setText(map.get("text") + "/" + map.get("texta"));
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, so after earlier deletions the entry now
                // under this row is the one removed.
                data.remove(holder.getAdapterPosition());
                // A full refresh rebinds every row, which keeps the shown positions in step after
                // the removal.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_delete;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_delete = itemView.findViewById(R.id.iv_delete);
        }
    }
}

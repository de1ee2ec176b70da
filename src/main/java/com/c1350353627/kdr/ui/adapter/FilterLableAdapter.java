/*
 * Shows the currently selected filter conditions as chips, each with a delete icon. The adapter
 * never changes its own list. Instead, a tap on the icon hands the matching FilterLable object to
 * the registered OnItemDeleteListener.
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

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.FilterLable;

import java.util.List;

/**
 * 已选筛选条件标签，点击删除图标移除该条件（由调用方移除并刷新）
 */
public class FilterLableAdapter extends RecyclerView.Adapter<FilterLableAdapter.ViewHolder> {
    private Context context;
    /**
     * Shared by reference with the caller, so a removal made in the delete callback is seen here
     * once the caller notifies the adapter.
     */
    private List<FilterLable> data;
    private LayoutInflater layoutInflater;
    private OnItemDeleteListener onItemDeleteListener;

    public FilterLableAdapter(Context context, List<FilterLable> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_filter_lable, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.tv_name.setText(data.get(position).getName());
        // Only the delete icon reacts; tapping the chip text does nothing.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adapter position reflects the data rather than the drawn layout. It is
                // NO_POSITION while the row is being removed or while a data change has not been
                // laid out, and such taps are dropped instead of indexing out of range.
                int pos = holder.getAdapterPosition();
                if (onItemDeleteListener != null && pos != RecyclerView.NO_POSITION) {
                    // The callback receives the object itself, not its index.
                    onItemDeleteListener.onItemDelete(data.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    public interface OnItemDeleteListener {
        void onItemDelete(FilterLable filterLable);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_delete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_delete = itemView.findViewById(R.id.iv_delete);
        }
    }
}

/*
 * Shows marketing posters in a RecyclerView, one Glide-loaded image per item, built from the
 * server base URL plus "public" plus the stored path. Clicks and long-clicks go to an
 * OnItemClickListener. It has to be registered before rows are bound, because listeners are
 * attached to a row only while one is set.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.Marketing;
import com.c1350353627.kdr.net.RetrofitManager;

import java.util.List;

/**
 * 营销工具的海报网格：每项显示海报图
 */
public class SaleToolAdapter extends RecyclerView.Adapter<SaleToolAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<Marketing> data;
    private OnItemClickListener onItemClickListener;

    public SaleToolAdapter(Context context, List<Marketing> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_sale_tool, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Marketing marketing = data.get(position);
        Glide.with(context).load(RetrofitManager.getInstance().getBASE_URL() + "public" + marketing.getMarketing_img())
                .into(holder.iv_img);
        // Rows bound while no listener is set get no click handling. A listener set later reaches
        // only the rows bound after that.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read when the tap happens, not when the row is bound,
                    // so the reported index follows the row if items have moved since binding.
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}

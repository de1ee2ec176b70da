/*
 * Binds a grid of Column entries and is the base class for the home and featured column grids,
 * which pass their own row layout through the protected constructor. A column with no image path
 * shows the bundled icon, and any other path is appended to the server base URL and loaded with
 * Glide. The click handler is attached on every bind but checks the listener when the tap happens,
 * so setOnItemClickListener works even after rows are bound.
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
import com.c1350353627.kdr.model.Column;
import com.c1350353627.kdr.net.RetrofitManager;

import java.util.List;

/**
 * 栏目宫格（我的页面）：固定栏目用默认图标，后台栏目加载其图片。
 * 首页的栏目、精选专区和车型专区以各自的条目布局沿用它。
 */
public class MineColumnAdapter extends RecyclerView.Adapter<MineColumnAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<Column> data;
    private OnItemClickListener onItemClickListener;
    /**
     * Layout resource inflated for every row. It must contain iv_icon and tv_name, because
     * ViewHolder looks both up by id and onBindViewHolder uses them.
     */
    private int itemLayout;

    public MineColumnAdapter(Context context, List<Column> data) {
        // Uses item_mine_column, the same layout HomeColumnAdapter passes in.
        this(context, data, R.layout.item_mine_column);
    }

    protected MineColumnAdapter(Context context, List<Column> data, int itemLayout) {
        this.context = context;
        this.data = data;
        this.itemLayout = itemLayout;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Column column = data.get(position);
        holder.tv_name.setText(column.getColumn_name());
        // TextUtils.isEmpty treats both null and "" as no image, so either one falls back to
        // icon_column. Setting the resource here also replaces whatever a recycled holder showed
        // before.
        if (TextUtils.isEmpty(column.getColumn_img())) {
            holder.iv_icon.setImageResource(R.mipmap.icon_column);
        } else {
            // The URL is the base URL, then "public", then the stored path, so a path of "/a.png"
            // becomes base URL + "public/a.png". The stored path is expected to start with a
            // slash.
            Glide.with(context).load(RetrofitManager.getInstance().getBASE_URL() + "public" + column.getColumn_img())
                    .into(holder.iv_icon);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the item was
                    // removed after the tap but before the layout updated.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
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

        /**
         * Has a default body, so implementers only need onItemClick. This adapter never attaches a
         * long-click handler, so nothing here calls it.
         */
        default void onItemLongClick(View view, int position) {
        }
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

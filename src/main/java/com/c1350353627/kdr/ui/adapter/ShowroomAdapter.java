/*
 * Shows one card per showroom, reading every field from the Distributor that each item's getStore
 * returns. Binding sets the strict badge, names, image, car count and address, plus a
 * flow-laid-out tag list built from a comma-separated string. Click and long-click go to an
 * optional listener set through setOnItemClickListener. That listener must be set before rows
 * bind, because it is attached only if it is present at bind time.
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
import com.c1350353627.kdr.model.Distributor;
import com.c1350353627.kdr.model.Showroom;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.widgets.flowlayout.FlowLayoutManager;
import com.c1350353627.kdr.widgets.flowlayout.NestedRecyclerView;
import com.c1350353627.kdr.widgets.flowlayout.SpaceItemDecoration;

import java.util.Arrays;
import java.util.List;

public class ShowroomAdapter extends RecyclerView.Adapter<ShowroomAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<Showroom> data;
    private OnItemClickListener onItemClickListener;

    public ShowroomAdapter(Context context, List<Showroom> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_dealer_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Distributor store = data.get(position).getStore();
        // Strict is handled as in the product list: a positive value shows the badge, otherwise
        // the badge is hidden explicitly so a recycled card does not keep it.
        if (store.getStrict() > 0) {
            holder.iv_strict.setVisibility(View.VISIBLE);
        } else {
            holder.iv_strict.setVisibility(View.GONE);
        }
        holder.tv_store_name.setText(store.getStore_name());
        // The image URL is BASE_URL, then public, then the stored image path, joined with no
        // separator added between them.
        Glide.with(context).load(RetrofitManager.getInstance().getBASE_URL() + "public" + store.getStore_img())
                .into(holder.iv_store_img);
        holder.tv_name.setText(store.getDistributor_name());
        holder.tv_goods_num.setText("共" + store.getGoods_num() + "辆车在售");
        holder.tv_addr.setText(store.getDistributor_add());

        // 标签名
        if (TextUtils.isEmpty(store.getTags())) {
            holder.rv_lable.setVisibility(View.GONE);
        } else {
            holder.rv_lable.setVisibility(View.VISIBLE);
            // String.split drops trailing empty parts and nothing is trimmed, so a,b, gives two
            // tags and a leading comma gives an empty first tag.
            String[] lables = store.getTags().split(",");

            // A fresh FlowLayoutManager is set on every bind. The spacing decoration is added only
            // when none exists, because decorations pile up on a recycled view and would widen the
            // gaps on each bind.
            holder.rv_lable.setLayoutManager(new FlowLayoutManager());
            if (holder.rv_lable.getItemDecorationCount() == 0) {
                holder.rv_lable.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(context, 2.5f)));
            }
            // A new adapter on every bind keeps a recycled card from showing another store's tags.
            DetailLableAdapter mAdapter = new DetailLableAdapter(context, Arrays.asList(lables));
            holder.rv_lable.setAdapter(mAdapter);
        }


        // If the listener is set after rows are bound, those rows stay without handlers until they
        // bind again.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it matches the current layout rather
                    // than the position captured when the row was bound.
                    int layoutPosition = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, layoutPosition);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int layoutPosition = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(holder.itemView, layoutPosition);
                    // Returning false leaves the press unconsumed, so releasing it also fires the
                    // click listener.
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
        ImageView iv_strict;
        TextView tv_store_name;
        ImageView iv_store_img;
        TextView tv_name;
        TextView tv_goods_num;
        TextView tv_addr;
        NestedRecyclerView rv_lable;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_strict = itemView.findViewById(R.id.iv_strict);
            tv_store_name = itemView.findViewById(R.id.tv_store_name);
            iv_store_img = itemView.findViewById(R.id.iv_store_img);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_goods_num = itemView.findViewById(R.id.tv_goods_num);
            tv_addr = itemView.findViewById(R.id.tv_addr);
            rv_lable = itemView.findViewById(R.id.rv_lable);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Both callbacks receive the row view and its layout position.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);
    }
}

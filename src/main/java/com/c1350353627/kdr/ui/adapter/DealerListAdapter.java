/*
 * Binds Distributor records into dealer cards in a RecyclerView and fills each card in
 * onBindViewHolder. The store image URL is built from the RetrofitManager base URL, then "public",
 * then the record's image path. A comma-separated tag string becomes a nested flow-layout list
 * driven by DetailLableAdapter. Click and long-click go to an optional OnItemClickListener, which
 * has to be set before rows are bound, because the row listeners are attached only during binding.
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
import com.c1350353627.kdr.model.Distributor;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.widgets.flowlayout.FlowLayoutManager;
import com.c1350353627.kdr.widgets.flowlayout.NestedRecyclerView;
import com.c1350353627.kdr.widgets.flowlayout.SpaceItemDecoration;

import java.util.Arrays;
import java.util.List;

/**
 * 商家列表适配器
 */
public class DealerListAdapter extends RecyclerView.Adapter<DealerListAdapter.ViewHolder> {
    /**
     * Backing list, held by the reference passed to the constructor; getItemCount and binding read
     * it directly, so changes to it show only after an adapter notify call.
     */
    private List<Distributor> data;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Optional; when null at bind time the row gets no click or long-click handlers.
     */
    private OnItemClickListener onItemClickListener;

    public DealerListAdapter(Context context, List<Distributor> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_dealer_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The adapter position indexes the data list directly, with no header or footer offset.
        final Distributor distributor=data.get(position);
        // Both branches set visibility because holders are recycled; a strict value of 0 or below
        // hides the badge.
        if(distributor.getStrict()>0){//是否为严选商家
            holder.iv_strict.setVisibility(View.VISIBLE);
        }else{
            holder.iv_strict.setVisibility(View.GONE);
        }
        holder.tv_store_name.setText(distributor.getStore_name());
        // The three parts are joined with no separator added, so the store_img value supplies any
        // slash between "public" and the file path.
        Glide.with(context).load(RetrofitManager.getInstance().getBASE_URL()+"public"+distributor.getStore_img()).into(holder.iv_store_img);
        holder.tv_name.setText(distributor.getDistributor_name());
        // The count is wrapped in fixed text, e.g. goods_num 12 gives "共12辆车在售".
        holder.tv_goods_num.setText("共"+distributor.getGoods_num()+"辆车在售");
        holder.tv_addr.setText(distributor.getDistributor_add());
        // TextUtils.isEmpty is true for both null and "", so either hides the tag list.
        if(TextUtils.isEmpty(distributor.getTags())){
            holder.rv_lable.setVisibility(View.GONE);
        }else{
            holder.rv_lable.setVisibility(View.VISIBLE);
            // Each comma starts a new tag, e.g. "A,B,C" gives three labels; String.split drops
            // trailing empty strings, but "A,,B" keeps an empty middle tag.
            String[] tagArray=distributor.getTags().split(",");
            FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
            holder.rv_lable.setLayoutManager(flowLayoutManager);
            // A recycled holder keeps its decorations, so this check stops the 2.5dp spacing from
            // stacking up on every rebind.
            if(holder.rv_lable.getItemDecorationCount()==0) {
                //设置item的间距
                holder.rv_lable.addItemDecoration(new SpaceItemDecoration( DensityUtil.dip2px(context, 2.5f)));
            }
            // A new tag adapter is created on each bind, so the nested list always shows this
            // row's tags.
            DetailLableAdapter detailLableAdapter = new DetailLableAdapter(context, Arrays.asList(tagArray));
            holder.rv_lable.setAdapter(detailLableAdapter);
        }
        // Listeners set on a recycled view stay on it, so this only attaches them, and rows bound
        // before a listener was set stay without handlers.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not captured at bind time, so
                    // it stays correct after items move.
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(holder.itemView, pos);
                    // Returning false leaves the long press unconsumed, so the view can still
                    // deliver a normal click after it.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Both methods receive the row's root view and its layout position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Caches the card's child views so binding needs no repeated findViewById lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
       ImageView iv_strict;
        TextView tv_store_name;
        ImageView iv_store_img;
        TextView tv_name;
        TextView tv_goods_num;
        TextView tv_addr;
        NestedRecyclerView rv_lable;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_strict = (ImageView) itemView.findViewById(R.id.iv_strict);
            tv_store_name = (TextView) itemView.findViewById(R.id.tv_store_name);
            iv_store_img = (ImageView) itemView.findViewById(R.id.iv_store_img);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_goods_num = (TextView) itemView.findViewById(R.id.tv_goods_num);
            tv_addr = (TextView) itemView.findViewById(R.id.tv_addr);
            rv_lable = (NestedRecyclerView) itemView.findViewById(R.id.rv_lable);
        }
    }
}

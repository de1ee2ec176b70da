/*
 * Lists the user's coupons, showing the amount through the rmb_format string resource, the name,
 * the issuing shop and the expiry text. Clicks and long presses are forwarded with the row
 * position to an optional listener. That listener must be set before rows are bound, because
 * handlers are attached only while binding.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.Coupon;

import java.util.List;

/**
 * 我的优惠券列表适配器
 */
public class MyCouponAdapter extends RecyclerView.Adapter<MyCouponAdapter.ViewHolder> {
    private List<Coupon> data;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Captured by the handlers when a row is bound. Setting it to null later does not detach
     * handlers that are already attached.
     */
    private OnItemClickListener onItemClickListener;

    public MyCouponAdapter(Context context, List<Coupon> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_my_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Coupon coupon = data.get(position);
        // The coupon amount is the one format argument to rmb_format, so whatever type
        // getCoupon_money returns must match that resource's placeholder.
        holder.tv_coupon_money.setText(context.getString(R.string.rmb_format, coupon.getCoupon_money()));
        holder.tv_coupon_name.setText(coupon.getCoupon_name());
        // Only a null distributor name falls back to the store name, so an empty distributor name
        // still wins and leaves the field blank.
        holder.tv_store_name.setText(coupon.getDistributor_name() != null ? coupon.getDistributor_name() : coupon.getStore_name());
        // The expiry value is shown exactly as the model holds it, with no date conversion.
        holder.tv_time.setText("有效期至：" + coupon.getCoupon_time());
        // Without a listener no handlers are attached, and a recycled holder keeps any handlers it
        // was given on an earlier bind.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so the callback gets the row's
                    // current place in the list.
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(holder.itemView, pos);
                    // false leaves the long press unconsumed.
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

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_coupon_money;
        TextView tv_coupon_name;
        TextView tv_store_name;
        TextView tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_coupon_money = (TextView) itemView.findViewById(R.id.tv_coupon_money);
            tv_coupon_name = (TextView) itemView.findViewById(R.id.tv_coupon_name);
            tv_store_name = (TextView) itemView.findViewById(R.id.tv_store_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}

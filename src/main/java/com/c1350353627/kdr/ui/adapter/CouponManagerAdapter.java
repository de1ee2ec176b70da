/*
 * Shows a mixed list of coupon records. CouponM entries are issued coupons, drawn with a style
 * that depends on their state and with an action button. Every other entry is cast to
 * DestoryCoupon and shows the user who redeemed it and when. getItemViewType returns 0 or 1 by an
 * instanceof check, and both onCreateViewHolder and onBindViewHolder branch on that number. Taps
 * on issued coupons reach the listener together with the holder's layout position.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.CouponM;
import com.c1350353627.kdr.model.DestoryCoupon;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CouponManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Holds both record kinds in display order; an entry that is neither type fails the
     * DestoryCoupon cast when it is bound.
     */
    private List<Object> data;
    private LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;

    public CouponManagerAdapter(Context context, List<Object> data) {
        this.context = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // View type 0 gets the issued-coupon layout, and any other type gets the redeemed-coupon
        // layout.
        if (i == 0)
            return new BaseViewHolder(layoutInflater.inflate(R.layout.item_coupon_manager, viewGroup, false));
        return new DestoryViewHolder(layoutInflater.inflate(R.layout.item_coupon_destory, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Calling getItemViewType again for the same position gives the same number that chose the
        // holder, so the cast below matches it.
        if (getItemViewType(i) == 0) {
            CouponM couponM = (CouponM) data.get(i);
            final BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
            // The amount goes through Float.valueOf and the rmb_format string resource, and a
            // trailing space is then appended.
            baseViewHolder.tv_coupon_money.setText(context.getString(R.string.rmb_format, Float.valueOf(couponM.getCoupon_money())) + " ");
            baseViewHolder.tv_coupon_name.setText(couponM.getCoupon_name());
            baseViewHolder.tv_time.setText("发放时间：" + couponM.getCreatetime());
            baseViewHolder.tv_coupon_num.setText("已有" + couponM.getCoupon_num() + "人领取");
            // Only an exact "发行中" state gets the active background, the orange amount and the
            // 下架该优惠券 label. Any other state, null included, gets the grey style and 重新上架.
            if ("发行中".equals(couponM.getCoupon_state())) {
                baseViewHolder.layout_coupon.setBackgroundResource(R.mipmap.bg_coupon);
                baseViewHolder.tv_coupon_money.setTextColor(Color.parseColor("#FFA600"));
                baseViewHolder.tv_unit.setTextColor(Color.parseColor("#FFA600"));
                baseViewHolder.tv_coupon_name.setTextColor(Color.parseColor("#687280"));
                baseViewHolder.tv_use.setText("下架该优惠券");
            } else {
                baseViewHolder.layout_coupon.setBackgroundResource(R.mipmap.bg_coupon_again);
                baseViewHolder.tv_coupon_money.setTextColor(Color.parseColor("#666666"));
                baseViewHolder.tv_unit.setTextColor(Color.parseColor("#666666"));
                baseViewHolder.tv_coupon_name.setTextColor(Color.parseColor("#666666"));
                baseViewHolder.tv_use.setText("重新上架");
            }

            // Handlers are attached only when a listener exists at bind time; the redeemed rows
            // never get any.
            if (onItemClickListener != null) {
                baseViewHolder.tv_use.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, so it stays correct after
                        // rows move.
                        int pos = baseViewHolder.getLayoutPosition();
                        onItemClickListener.stateCoupon(baseViewHolder.itemView, pos);
                    }
                });
                baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = baseViewHolder.getLayoutPosition();
                        onItemClickListener.onItemClick(baseViewHolder.itemView, pos);
                    }
                });
            }
        } else {
            DestoryCoupon destoryCoupon = (DestoryCoupon) data.get(i);
            DestoryViewHolder destoryViewHolder = (DestoryViewHolder) viewHolder;
            destoryViewHolder.tv_coupon_money.setText(context.getString(R.string.rmb_format, Float.valueOf(destoryCoupon.getCoupon_money())) + " ");
            destoryViewHolder.tv_coupon_name.setText(destoryCoupon.getCoupon_name());
            // Unlike the car and brand images, the avatar value is passed to Glide as it is, with
            // no base URL in front.
            Glide.with(context).load(destoryCoupon.getUser_facepic()).into(destoryViewHolder.iv_user);
            destoryViewHolder.tv_user_name.setText("购车用户：" + destoryCoupon.getUser_nickname());
            destoryViewHolder.tv_writeoff_time.setText("核销时间：" + destoryCoupon.getWriteoff_time());
            destoryViewHolder.tv_createtime.setText("发放时间：" + destoryCoupon.getCreatetime());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a CouponM entry gives 0, and a DestoryCoupon or any other object gives 1.
        if (data.get(position) instanceof CouponM)
            return 0;
        return 1;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds an issued coupon's views. The fields are private, but the outer adapter can still read
     * them because the class is nested.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_coupon_money;
        private TextView tv_unit;
        private TextView tv_coupon_name;
        private TextView tv_time;
        private TextView tv_coupon_num;
        private TextView tv_use;
        private LinearLayout layout_coupon;

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
            layout_coupon = itemView.findViewById(R.id.layout_coupon);
            tv_coupon_money = itemView.findViewById(R.id.tv_coupon_money);
            tv_unit = itemView.findViewById(R.id.tv_unit);
            tv_coupon_name = itemView.findViewById(R.id.tv_coupon_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_coupon_num = itemView.findViewById(R.id.tv_coupon_num);
            tv_use = itemView.findViewById(R.id.tv_use);
        }
    }

    class DestoryViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_coupon_money;
        private TextView tv_coupon_name;
        private CircleImageView iv_user;
        private TextView tv_user_name;
        private TextView tv_writeoff_time;
        private TextView tv_createtime;

        public DestoryViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_coupon_money = itemView.findViewById(R.id.tv_coupon_money);
            tv_coupon_name = itemView.findViewById(R.id.tv_coupon_name);
            iv_user = itemView.findViewById(R.id.iv_user);
            tv_user_name = itemView.findViewById(R.id.tv_user_name);
            tv_writeoff_time = itemView.findViewById(R.id.tv_writeoff_time);
            tv_createtime = itemView.findViewById(R.id.tv_createtime);
        }
    }


    /**
     * Takes effect at each holder's next bind, because handlers are attached only in
     * onBindViewHolder.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * stateCoupon fires from the action button and onItemClick fires from the rest of the card.
     * Both pass the layout position, which the caller uses to index its own list.
     */
    public interface OnItemClickListener {

        void stateCoupon(View itemView, int position);

        void onItemClick(View itemView, int position);
    }
}

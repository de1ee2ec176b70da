/*
 * Lists CouponG entries in a BaseAdapter, each row showing the amount, the name and a claim
 * button. Tapping the button shows a toast if the coupon is already claimed; otherwise it passes
 * the coupon to the optional GetCouponListener. The adapter never sets the claimed flag itself, so
 * the button text changes only after the list is redrawn.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.CouponG;
import com.c1350353627.kdr.utils.CommonUtils;

import java.util.List;

/**
 * <p>领取优惠券列表适配器<p/>
 */

public class GetCouponAdapter2 extends BaseAdapter {
    private Context context;
    private List<CouponG> data;
    private LayoutInflater layoutInflater;
    private GetCouponListener getCouponListener;

    public GetCouponAdapter2(Context context, List<CouponG> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    public interface GetCouponListener {
        void getCoupon(CouponG coupon);
    }

    @Override
    public int getCount() {
        // Row count follows the shared list passed to the constructor.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; callers that need the entry index their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated for every call and tagged with its holder.
        convertView = layoutInflater.inflate(R.layout.item_get_coupon, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        convertView.setTag(holder);

        final CouponG coupon = data.get(position);
        // The amount goes through the rmb_format string resource, followed by an appended space.
        holder.tv_coupon_money.setText(context.getString(R.string.rmb_format, coupon.getCoupon_money()) + " ");
        holder.tv_coupon_name.setText(coupon.getCoupon_name());
        // The button text reflects the claimed flag when the row is built.
        if (coupon.isGet()) {
            holder.tv_get.setText("已领取");
        } else {
            holder.tv_get.setText("点击领取");
        }
        holder.tv_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is checked again when tapped, so a coupon claimed after binding shows
                // the toast.
                if (coupon.isGet()) {
                    CommonUtils.showToast("您已领取过该优惠券");
                } else {
                    // If no listener has been set, tapping an unclaimed coupon has no effect.
                    if (getCouponListener != null) {
                        getCouponListener.getCoupon(coupon);
                    }
                }
            }
        });
        return convertView;
    }

    public void setGetCouponListener(GetCouponListener getCouponListener) {
        this.getCouponListener = getCouponListener;
    }

    /**
     * Holds the row's three text views, found once per inflated row.
     */
    class ViewHolder {
        private TextView tv_coupon_money;
        private TextView tv_coupon_name;
        private TextView tv_get;

        public ViewHolder(View view) {
            tv_coupon_money = view.findViewById(R.id.tv_coupon_money);
            tv_coupon_name = view.findViewById(R.id.tv_coupon_name);
            tv_get = view.findViewById(R.id.tv_get);
        }
    }
}

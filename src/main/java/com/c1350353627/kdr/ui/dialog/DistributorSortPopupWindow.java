/*
 * Wraps a PopupWindow that drops below an anchor view and offers three sort options. The
 * constructor inflates the layout and gives each option one of two styles according to its flag,
 * where 1 means highlighted. Tapping an option calls the matching OnClickListener method and then
 * dismisses the popup. Tapping the blank view only dismisses. The listener can be set after the
 * constructor because the click handlers read the field when the tap happens.
 */
package com.c1350353627.kdr.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.c1350353627.kdr.R;

public class DistributorSortPopupWindow {
    private PopupWindow popupWindow;
    private OnClickListener onClickListener;
    private int updatetime;//更新时间
    private int goods_num;//车辆数
    private int distributor_time;//销售时间

    public DistributorSortPopupWindow(Context context, int updatetime, int goods_num, int distributor_time) {
        this.updatetime = updatetime;
        this.goods_num = goods_num;
        this.distributor_time = distributor_time;

        View conentView = LayoutInflater.from(context).inflate(R.layout.pop_distributor_sort, null);
        // The popup is full width, sized to its content and focusable. The background drawable
        // together with setOutsideTouchable lets a touch outside the popup dismiss it.
        popupWindow = new PopupWindow(conentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        TextView tv_updatetime = conentView.findViewById(R.id.tv_updatetime);
        TextView tv_goods_num = conentView.findViewById(R.id.tv_goods_num);
        TextView tv_distributor_time = conentView.findViewById(R.id.tv_distributor_time);
        View blank = conentView.findViewById(R.id.blank);

        // A flag of exactly 1 gets the orange stroke and orange text; any other value, including 0
        // or 2, gets the grey stroke and grey text. The same rule applies to all three options.
        if(updatetime == 1) {
            tv_updatetime.setBackgroundResource(R.drawable.stroke_orange_5);
            tv_updatetime.setTextColor(Color.parseColor("#FF8216"));
        }else {
            tv_updatetime.setBackgroundResource(R.drawable.stroke_d6_5);
            tv_updatetime.setTextColor(Color.parseColor("#666666"));
        }
        if(goods_num == 1) {
            tv_goods_num.setBackgroundResource(R.drawable.stroke_orange_5);
            tv_goods_num.setTextColor(Color.parseColor("#FF8216"));
        }else {
            tv_goods_num.setBackgroundResource(R.drawable.stroke_d6_5);
            tv_goods_num.setTextColor(Color.parseColor("#666666"));
        }
        if(distributor_time == 1) {
            tv_distributor_time.setBackgroundResource(R.drawable.stroke_orange_5);
            tv_distributor_time.setTextColor(Color.parseColor("#FF8216"));
        }else {
            tv_distributor_time.setBackgroundResource(R.drawable.stroke_d6_5);
            tv_distributor_time.setTextColor(Color.parseColor("#666666"));
        }

        tv_updatetime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the popup is dismissed whether or not one is set.
                if (onClickListener != null) {
                    onClickListener.updateTime();
                }
                popupWindow.dismiss();
            }
        });
        tv_goods_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.goodsNum();
                }
                popupWindow.dismiss();
            }
        });
        tv_distributor_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.distributorTime();
                }
                popupWindow.dismiss();
            }
        });

        // Dismisses without calling any listener method.
        blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    public void showAsDropDown(View parent) {
        // On API 24 the popup height must be set explicitly to the space below the anchor
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            parent.getGlobalVisibleRect(rect);
            // The height is the screen height minus the anchor's bottom edge in screen
            // coordinates: a 1920 px screen with the anchor ending at 400 gives 1520 px.
            int h = parent.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            popupWindow.setHeight(h);
        }
        // Shows the popup directly under the anchor with no horizontal or vertical offset.
        popupWindow.showAsDropDown(parent, 0, 0);
    }

    /**
     * Each method corresponds to one of the three options, and at most one is called for each time
     * the popup is shown.
     */
    public interface OnClickListener {
        void updateTime();

        void goodsNum();

        void distributorTime();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}

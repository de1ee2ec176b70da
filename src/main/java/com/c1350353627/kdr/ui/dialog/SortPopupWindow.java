/*
 * Builds a drop-down popup offering three sort choices (publish time, price lower, price upper)
 * plus a blank area that closes it. The constructor inflates the layout, highlights whichever
 * choices match the passed-in state, and wires each choice to call the registered listener and
 * then dismiss. Because the click handlers read the listener field only when a click happens,
 * setOnClickListener may be called after construction but before the user taps. showAsDropDown
 * anchors the popup below a given view.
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

/**
 * @function 自定义popwindow
 */
public class SortPopupWindow {

    private PopupWindow popupWindow;
    private OnClickListener onClickListener;
    private int goods_time;
    private int cartype_actual;

    /**
     * goods_time and cartype_actual only decide which options are drawn as selected when the popup
     * is built; they are not read again.
     */
    public SortPopupWindow(Context context,int goods_time,int cartype_actual) {
        this.goods_time = goods_time;
        this.cartype_actual = cartype_actual;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_sort, null);
        // Full width, height wraps content, and focusable is true. Together with the
        // outside-touchable flag and the background drawable, touches outside the popup close it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        TextView tvPublishTime = view.findViewById(R.id.tv_publish_time);
        TextView tvPriceLower = view.findViewById(R.id.tv_price_lower);
        TextView tvPriceUpper = view.findViewById(R.id.tv_price_upper);
        View blank = view.findViewById(R.id.blank);

        // Publish time is highlighted only when goods_time is exactly 1; any other value gets the
        // default grey stroke.
        if (goods_time == 1){
            tvPublishTime.setBackgroundResource(R.drawable.stroke_orange_5);
            tvPublishTime.setTextColor(Color.parseColor("#FF8216"));
        }else {
            tvPublishTime.setBackgroundResource(R.drawable.stroke_d6_5);
            tvPublishTime.setTextColor(Color.parseColor("#666666"));
        }

        // cartype_actual selects at most one price option: 2 highlights price-lower, 1 highlights
        // price-upper, and any other value (for example 0) leaves both in the default style.
        if (cartype_actual == 2){
            tvPriceLower.setBackgroundResource(R.drawable.stroke_orange_5);
            tvPriceLower.setTextColor(Color.parseColor("#FF8216"));
        }else {
            tvPriceLower.setBackgroundResource(R.drawable.stroke_d6_5);
            tvPriceLower.setTextColor(Color.parseColor("#666666"));
        }

        if (cartype_actual == 1){
            tvPriceUpper.setBackgroundResource(R.drawable.stroke_orange_5);
            tvPriceUpper.setTextColor(Color.parseColor("#FF8216"));
        }else {
            tvPriceUpper.setBackgroundResource(R.drawable.stroke_d6_5);
            tvPriceUpper.setTextColor(Color.parseColor("#666666"));
        }

        // Every option follows the same order: notify the listener if one is set, then dismiss.
        // With no listener set, a tap only closes the popup.
        tvPublishTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.publishTime();
                }
                SortPopupWindow.this.popupWindow.dismiss();
            }
        });

        tvPriceLower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.priceLower();
                }
                SortPopupWindow.this.popupWindow.dismiss();
            }
        });
        tvPriceUpper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.priceUpper();
                }
                SortPopupWindow.this.popupWindow.dismiss();
            }
        });
        // The blank area closes the popup without calling any listener method.
        blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SortPopupWindow.this.popupWindow.dismiss();
            }
        });
    }

    public void showAsDropDown(View view) {
        // On API 24, limit the popup height to the space below the anchor
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            // Height is the screen height minus the anchor's bottom edge on screen. For example,
            // with a 1920 px screen and an anchor bottom at 300 px, the popup is capped at 1620
            // px.
            int h = view.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            popupWindow.setHeight(h);
        }
        // Zero offsets place the popup directly under the anchor's bottom-left corner.
        popupWindow.showAsDropDown(view, 0, 0);
    }

    /**
     * Each method is called on a tap of its option, just before the popup dismisses.
     */
    public interface OnClickListener {
        void publishTime();

        void priceLower();

        void priceUpper();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}

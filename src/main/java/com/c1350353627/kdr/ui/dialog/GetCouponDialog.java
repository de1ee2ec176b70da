/*
 * Bottom-sheet list of coupons handed in by the caller, each of which can be claimed from its row.
 * GetCouponAdapter forwards a row's claim action to receiveCoupon, which posts the current user id
 * and the coupon id. On success the coupon object is marked as obtained, a toast is shown and the
 * dialog closes. The close icon dismisses without making a request.
 */
package com.c1350353627.kdr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.Coupon;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.GetCouponAdapter;
import com.c1350353627.kdr.utils.CommonUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCouponDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private String goods_id;
    private ImageView iv_close;
    private ListView listView;
    private GetCouponAdapter adapter;
    /**
     * Shared with the caller and the adapter, so setGet(true) on success is also visible through
     * the caller's list.
     */
    private List<Coupon> coupons;

    public GetCouponDialog(Context context, List<Coupon> coupons) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.coupons = coupons;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_get_coupon);
        initView();
        Window window = getWindow();
        //设置显示位置
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    private void initView() {
        iv_close = findViewById(R.id.iv_close);
        listView = findViewById(R.id.listView);
        adapter = new GetCouponAdapter(context, coupons);
        listView.setAdapter(adapter);
        // The adapter calls this listener only when a row's claim control is used.
        adapter.setGetCouponListener(new GetCouponAdapter.GetCouponListener() {
            @Override
            public void getCoupon(Coupon coupon) {
                receiveCoupon(coupon);
            }
        });
        iv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    private void receiveCoupon(final Coupon coupon) {
        RemoteAPI.receiveCoupon(UserHelp.getInstance().getUser_id(), coupon.getCoupon_id(),
                new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only status 1 counts as claimed. Other statuses change nothing and
                            // show no message, and the dialog stays open for another try.
                            if (jsonObject.getInt("status") == 1) {
                                coupon.setGet(true);
                                CommonUtils.showToast("领取成功");
                                dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        CommonUtils.showToast(errorMsg);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                }));
    }

    public interface OnItemClickListener {
        void onItemClick(Coupon coupon);
    }
}

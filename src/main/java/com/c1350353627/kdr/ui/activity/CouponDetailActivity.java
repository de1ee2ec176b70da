/*
 * Shows one coupon of the current user with a QR code for it. initData requests the details for
 * coupon_id and the user id, and on status 1 stores the parsed CouponDetail and calls showInfo.
 * showInfo encodes a JSON payload into a QR bitmap. Depending on the coupon state, it then shows
 * either the pending layout with a sharp code or the used layout with a blurred one.
 */
package com.c1350353627.kdr.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.CouponDetail;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.utils.QRCodeUtil;
import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponDetailActivity extends BaseActivity {

    private ImageView iv_back;

    private LinearLayout layout_coupon;
    private TextView tv_coupon_money;
    private TextView tv_coupon_name;

    private LinearLayout layout_coupon_used;
    private TextView tv_used_money;

    private ImageView iv_qrcode;
    private TextView tv_tip;

    /**
     * Passed in by the caller; used both in the detail request and in the QR payload.
     */
    private String coupon_id;
    private CouponDetail couponDetail;
    private Disposable disposable;



    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_detail;
    }

    @Override
    protected void getIntentData() {
        // The caller must pass the extra coupon_id. If the intent has no extras, getExtras returns
        // null and this line throws.
        coupon_id=getIntent().getExtras().getString("coupon_id");
    }

    @Override
    protected void initView() {
        iv_back=findViewById(R.id.iv_back);

        layout_coupon=findViewById(R.id.layout_coupon);
        tv_coupon_money=findViewById(R.id.tv_coupon_money);
        tv_coupon_name=findViewById(R.id.tv_coupon_name);

        layout_coupon_used=findViewById(R.id.layout_coupon_used);
        tv_used_money=findViewById(R.id.tv_used_money);

        iv_qrcode=findViewById(R.id.iv_qrcode);
        tv_tip=findViewById(R.id.tv_tip);



        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // The request is made for this coupon and the current user. The UI is filled only when
        // status is 1. The request is disposed in onDestroy.
        RemoteAPI.getCouponDetail(coupon_id, UserHelp.getInstance().getUser_id(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    if (status== 1){
                        String msg = jsonObject.getString("message");
                        Gson gson=new Gson();
                        couponDetail=gson.fromJson(msg,CouponDetail.class);

                        showInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null) disposable.dispose();
    }

    private void showInfo(){
        try {
            // The payload holds user_id, coupon_id, couponlist_id and coupon_code; the last is a
            // fixed prefix followed by coupon_id. showInfo needs couponDetail and its couponlist
            // to be non-null.
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("user_id",UserHelp.getInstance().getUser_id());
            jsonObject.put("coupon_id",coupon_id);
            jsonObject.put("couponlist_id",couponDetail.getCouponlist().getCouponlist_id());
            jsonObject.put("coupon_code","WDHCMTIZNDU2"+coupon_id);
            // The same bitmap is used in both branches; only its display differs.
            Bitmap qrcode= QRCodeUtil.createQRCode(jsonObject.toString(),300);

            // State 1 counts as pending; every other value is shown as used.
            if (couponDetail.getCouponlist().getCouponlist_state()==1){
                layout_coupon.setVisibility(View.VISIBLE);
                layout_coupon_used.setVisibility(View.GONE);

                tv_coupon_money.setText(couponDetail.getCoupon_money());
                tv_coupon_name.setText(couponDetail.getCoupon_name());

                tv_tip.setText("优惠券待核销");

                Glide.with(this).load(qrcode).into(iv_qrcode);
            }else {
                layout_coupon.setVisibility(View.GONE);
                layout_coupon_used.setVisibility(View.VISIBLE);

                // The used layout shows the coupon amount inside a fixed sentence instead of the
                // money and name fields.
                tv_used_money.setText("已优惠"+couponDetail.getCoupon_money()+"元");

                tv_tip.setText("优惠券已核销");

                // The same code is shown blurred with radius 15.
                Glide.with(this).load(qrcode)
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(15)))
                        .into(iv_qrcode);
            }
        } catch (JSONException e) {
            // A JSON failure is only logged, and the views keep their layout defaults.
            e.printStackTrace();
        }
    }
}

/*
 * Shows the current user's balance, deposit and bond amounts, and starts a deposit payment through
 * WeChat or Alipay. Amounts come from getUser for the id held by UserHelp. They are refetched in
 * onResume and again after the Alipay task returns. Both payment buttons first ask the server for
 * a signed order under that same user id. The WeChat branch copies the returned fields into a
 * PayReq for the WeChat SDK, and the Alipay branch passes the returned order string to PayTask on
 * a worker thread.
 */
package com.c1350353627.kdr.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.User;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.utils.CommonUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账户：余额、定金、保证金；缴纳定金（微信/支付宝，金额固定10000）
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The three amount views are filled with the server's values as given, with no formatting
     * applied.
     */
    private TextView tv_money;
    private TextView tv_dmoney;
    private TextView tv_bond;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_account;
    }

    @Override
    protected void initView() {
        ImageView iv_back = findViewById(R.id.iv_back);
        tv_money = findViewById(R.id.tv_money);
        tv_dmoney = findViewById(R.id.tv_dmoney);
        tv_bond = findViewById(R.id.tv_bond);

        iv_back.setOnClickListener(this);
        findViewById(R.id.tv_wx_pay).setOnClickListener(this);
        findViewById(R.id.tv_zfb_pay).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从支付返回时刷新金额
        initData();
    }

    @Override
    protected void initData() {
        // Sends whatever user id UserHelp currently holds, so the amounts reflect the logged-in
        // user.
        RemoteAPI.getUser(UserHelp.getInstance().getUser_id(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only status 1 updates the amounts; otherwise the previously shown values
                    // stay.
                    if (jsonObject.getInt("status") == 1) {
                        User user = new Gson().fromJson(jsonObject.getString("message"), User.class);
                        tv_money.setText(user.getUser_money());
                        tv_dmoney.setText(user.getUser_dmoney());
                        tv_bond.setText(user.getUser_bond());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                CommonUtils.showToast(errorMsg);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_wx_pay:
                RemoteAPI.wxPay(UserHelp.getInstance().getUser_id(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            // The order fields sit in a "message" object. Any missing key throws a
                            // JSONException, which is only logged, and no payment screen opens.
                            JSONObject message = new JSONObject(result).getJSONObject("message");
                            PayReq req = new PayReq();
                            req.appId = message.getString("appid");
                            req.partnerId = message.getString("partnerid");
                            req.prepayId = message.getString("prepayid");
                            req.packageValue = message.getString("package");
                            req.nonceStr = message.getString("noncestr");
                            req.timeStamp = message.getString("timestamp");
                            req.sign = message.getString("sign");
                            // The API is created with the appId from the server response. The
                            // third argument is the SDK's checkSignature flag, passed as false.
                            IWXAPI api = WXAPIFactory.createWXAPI(MyAccountActivity.this, req.appId, false);
                            // sendReq hands the request to the WeChat app. The outcome is not read
                            // here; the amounts refresh when this activity resumes.
                            api.sendReq(req);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        CommonUtils.showToast(errorMsg);
                    }
                }));
                break;
            case R.id.tv_zfb_pay:
                RemoteAPI.zfbPay(UserHelp.getInstance().getUser_id(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            // For Alipay, "message" is a single order-info string rather than an
                            // object.
                            final String orderInfo = new JSONObject(result).getString("message");
                            // 支付宝在子线程调起支付，结束后回到主线程刷新金额
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // payV2 blocks until the payment flow ends. Its result map is
                                    // not read; the refreshed amounts reflect the outcome instead.
                                    new PayTask(MyAccountActivity.this).payV2(orderInfo, true);
                                    // This refresh can overlap the one onResume starts when the
                                    // activity comes back to the front. Both only rewrite the same
                                    // three views.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            initData();
                                        }
                                    });
                                }
                            }).start();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        CommonUtils.showToast(errorMsg);
                    }
                }));
                break;
        }
    }
}

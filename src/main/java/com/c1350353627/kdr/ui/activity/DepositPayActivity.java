/*
 * Shows an order's car, colour and number together with the deposit amount, then pays that deposit
 * by WeChat Pay, Alipay or an offline record, the choice taken from the checked radio button.
 * initData starts two independent requests, one filling the order and one the amount; payment is
 * refused until the order reply has set order, since each payment call reads its order number.
 * Both app payments end in verificaOrderPay, which asks the server whether the order is paid and
 * closes the screen on success; the offline path closes after the server replies.
 */
package com.c1350353627.kdr.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.Order;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.ui.dialog.OfflinePayDialog;
import com.c1350353627.kdr.utils.CommonUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付定金：下单后支付订单定金，可选微信、支付宝或线下支付
 */
public class DepositPayActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private ImageView iv_order_img;
    private TextView tv_order_car_name;
    private TextView tv_order_color;
    private TextView tv_order_number;
    private TextView tv_money;
    private RadioGroup rg_pay;
    private TextView tv_pay;

    private String order_id;
    private Order order;
    private boolean paying;//已调起微信支付，回到本页时查询支付结果

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deposit_pay;
    }

    @Override
    protected void getIntentData() {
        // Read with getStringExtra, so a missing extra gives null here rather than an error.
        order_id = getIntent().getStringExtra("order_id");
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        iv_order_img = findViewById(R.id.iv_order_img);
        tv_order_car_name = findViewById(R.id.tv_order_car_name);
        tv_order_color = findViewById(R.id.tv_order_color);
        tv_order_number = findViewById(R.id.tv_order_number);
        tv_money = findViewById(R.id.tv_money);
        rg_pay = findViewById(R.id.rg_pay);
        tv_pay = findViewById(R.id.tv_pay);
        tv_title.setText("支付定金");
        iv_back.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        initData();
    }

    @Override
    protected void initData() {
        // Uses the logged-in user's id from UserHelp together with the order id from the intent.
        RemoteAPI.getOrder(UserHelp.getInstance().getUser_id(), order_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    // The order is taken from the reply's "message" field and mapped by Gson.
                    order = new Gson().fromJson(new JSONObject(result).getString("message"), Order.class);
                    // Image paths are relative: the URL is the base URL plus "public/uploads" plus
                    // order_img.
                    Glide.with(DepositPayActivity.this).load(RetrofitManager.getInstance().getBASE_URL() + "public/uploads" + order.getOrder_img()).into(iv_order_img);
                    tv_order_car_name.setText(order.getBrand_name() + " " + order.getOrder_car_name());
                    tv_order_color.setText("颜色：" + order.getOrder_color());
                    tv_order_number.setText("订单号：" + order.getOrder_number());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                CommonUtils.showToast(errorMsg);
            }
        }));
        RemoteAPI.getBondMoney(UserHelp.getInstance().getUser_id(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    // The amount text from "message" is inserted into the rmb_format string
                    // resource.
                    tv_money.setText(getString(R.string.rmb_format, new JSONObject(result).getString("message")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed amount request leaves the field as the layout set it, with no toast.
            @Override
            public void onFault(String errorMsg) {

            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // paying is set once the WeChat app has been asked to pay; coming back here triggers one
        // server check, and the flag is cleared first so a later resume does not repeat it.
        if (paying) {
            paying = false;
            verificaOrderPay();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_pay:
                // order stays null until getOrder succeeds, so taps before then do nothing.
                if (order == null) {
                    return;
                }
                if (rg_pay.getCheckedRadioButtonId() == R.id.rb_wx) {
                    wxOrderPay();
                } else if (rg_pay.getCheckedRadioButtonId() == R.id.rb_zfb) {
                    zfbOrderPay();
                } else {
                    OfflinePayDialog dialog = new OfflinePayDialog(this);
                    dialog.setOnConfirmListener(new OfflinePayDialog.OnConfirmListener() {
                        @Override
                        public void onConfrim(String sale_name, String company_name) {
                            offlineOrderPay(sale_name, company_name);
                        }
                    });
                    dialog.show();
                }
                break;
        }
    }

    /**
     * Requests WeChat Pay parameters for this order, copies each field of "message" into a PayReq
     * and hands it to the WeChat API created with the returned appid.
     */
    private void wxOrderPay() {
        RemoteAPI.wxOrderPay(order.getOrder_number(), "1", UserHelp.getInstance().getUser_id(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject message = new JSONObject(result).getJSONObject("message");
                    PayReq req = new PayReq();
                    req.appId = message.getString("appid");
                    req.partnerId = message.getString("partnerid");
                    req.prepayId = message.getString("prepayid");
                    req.packageValue = message.getString("package");
                    req.nonceStr = message.getString("noncestr");
                    req.timeStamp = message.getString("timestamp");
                    req.sign = message.getString("sign");
                    IWXAPI api = WXAPIFactory.createWXAPI(DepositPayActivity.this, req.appId, false);
                    api.sendReq(req);
                    // Set only after sendReq, so a JSON error in any field leaves no pending
                    // verification.
                    paying = true;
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

    private void zfbOrderPay() {
        RemoteAPI.zfbOrderPay(order.getOrder_number(), "1", new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    // orderInfo is the order string the server returns, handed as is to PayTask.
                    final String orderInfo = new JSONObject(result).getString("message");
                    // 支付宝要求在子线程调起支付，结束后回到主线程向服务器查询结果
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The returned result is not read; whatever the outcome, verification
                            // follows on the main thread, where the network call and toasts run.
                            new PayTask(DepositPayActivity.this).payV2(orderInfo, true);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    verificaOrderPay();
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
    }

    /**
     * Asks the server whether this order number has been paid for the user; success toasts and
     * closes the screen, while a fault shows the server's message and leaves the user here to try
     * again.
     */
    private void verificaOrderPay() {
        RemoteAPI.verificaOrderPay(order.getOrder_number(), UserHelp.getInstance().getUser_id(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                CommonUtils.showToast("支付成功");
                finish();
            }

            @Override
            public void onFault(String errorMsg) {
                CommonUtils.showToast(errorMsg);
            }
        }));
    }

    /**
     * Records an offline deposit with the names from the dialog; on success it shows the server's
     * "message" and closes, and a JSON error still closes because finish follows the try block.
     */
    private void offlineOrderPay(String sale_name, String company_name) {
        RemoteAPI.offlineOrderPay(order.getOrder_number(), UserHelp.getInstance().getUser_id(), sale_name, company_name, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    CommonUtils.showToast(new JSONObject(result).getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finish();
            }

            @Override
            public void onFault(String errorMsg) {
                CommonUtils.showToast(errorMsg);
            }
        }));
    }
}

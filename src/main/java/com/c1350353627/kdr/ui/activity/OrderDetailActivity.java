/*
 * Shows one order's details, its sales contact and its contract state, loaded by three requests
 * keyed on the order_id extra. The order and contact requests start once at creation. The contract
 * state request runs on each onStart, so it is fetched again whenever the screen comes back to the
 * foreground, for instance after the contract screen closes. Each request's Disposable goes into
 * one CompositeDisposable that onDestroy disposes. Taps go through onClick: back finishes, the
 * phone number opens the dialer, and the view link opens the contract screen for the same order.
 */
package com.c1350353627.kdr.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.Order;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.utils.CommonUtils;
import com.google.gson.Gson;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Order id read from the "order_id" extra; all three requests and the contract screen use it.
     */
    private String order_id;
    private ImageView iv_back;
    /**
     * Set by getOrder's success callback and read right after by showInfo.
     */
    private Order order;

    private ImageView iv_order_img;
    private TextView tv_order_car_name;
    private LinearLayout layout_tail_money;
    private TextView tv_tail_money;
    private TextView tv_order_color;
    private TextView tv_order_number;
    private TextView tv_order_finish;
    private TextView tv_sale_name;
    private TextView tv_sale_phone;
    private TextView tv_contract_state;
    /**
     * Opens the contract screen; getOrderState enables or disables it according to the contract
     * state.
     */
    private TextView tv_click_view;
    // Holds the order, contact and state requests so onDestroy can dispose any still pending.
    private CompositeDisposable disposables = new CompositeDisposable();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData is called from onCreate after super.onCreate. The base class reads the extras
        // and binds the views there, so order_id and the views are set before any request starts.
        initData();
    }

    @Override
    protected void initData() {
        // The two requests are independent, and their replies may arrive in either order; each
        // fills only its own views.
        getOrder();
        getSalePhone();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after onCreate on the first start and again on every return to the foreground, so
        // the contract state is fetched repeatedly while the order and contact are fetched once.
        getOrderState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the collected Disposables cancels whichever of the three requests are still
        // running.
        disposables.dispose();
    }

    @Override
    protected void getIntentData() {
        // Callers must start this screen with extras holding "order_id", as OrderListActivity
        // does; with no extras at all, getExtras() returns null and this line throws.
        order_id = getIntent().getExtras().getString("order_id");
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_order_img = findViewById(R.id.iv_order_img);
        tv_order_car_name = findViewById(R.id.tv_order_car_name);
        layout_tail_money = findViewById(R.id.layout_tail_money);
        tv_tail_money = findViewById(R.id.tv_tail_money);
        tv_order_color = findViewById(R.id.tv_order_color);
        tv_order_number = findViewById(R.id.tv_order_number);
        tv_order_finish = findViewById(R.id.tv_order_finish);
        tv_sale_name = findViewById(R.id.tv_sale_name);
        tv_sale_phone = findViewById(R.id.tv_sale_phone);
        tv_contract_state = findViewById(R.id.tv_contract_state);
        tv_click_view = findViewById(R.id.tv_click_view);

        iv_back.setOnClickListener(this);
        tv_sale_phone.setOnClickListener(this);
        // Only these three views get the click listener, matching the three cases handled in
        // onClick.
        tv_click_view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sale_phone:
                // Dials whatever text the view holds; until getSalePhone succeeds, that is the
                // layout's initial text.
                callPhone(tv_sale_phone.getText().toString());
                break;
            case R.id.tv_click_view:
                // Passes the same order id under the same key this screen reads it from.
                Bundle bundle = new Bundle();
                bundle.putString("order_id", order_id);
                startActivity(ElectronicContractActivity.class, bundle);
                break;
        }
    }

    /**
     * 拨打电话
     */
    private void callPhone(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call, so no call permission is needed.
        Intent intent = new Intent(
                Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }


    private void getOrder() {
        // A reply whose status is not 1 is ignored without any message; only onFault shows a
        // toast.
        RemoteAPI.getOrder(UserHelp.getInstance().getUser_id(), order_id,new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {
                        // getString returns the message value as JSON text, which Gson then parses
                        // into an Order.
                        String data = jsonObject.getString("message");
                        Gson gson = new Gson();
                        order = gson.fromJson(data, Order.class);
                        showInfo();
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

    private void showInfo() {
        // The URL is built by plain concatenation with no separator added: with base B and image
        // path "/a.jpg" it becomes B + "public/uploads/a.jpg", so B has to end with a slash and
        // the path has to start with one.
        Glide.with(this).load(
                RetrofitManager.getInstance().getBASE_URL() + "public/uploads" + order.getOrder_img())
                .into(iv_order_img);
        tv_order_car_name.setText(order.getBrand_name());
        tv_order_color.setText("颜色：" + order.getOrder_color());
        tv_order_number.setText("订单编号：" + order.getOrder_number());
        // Only states 2 to 4 change views: 2 reveals the tail money row, while 3 and 4 show the
        // finish text with different wording. State 1 and any other value leave both views as the
        // layout sets them.
        if (order.getOrder_state() == 1) {

        } else if (order.getOrder_state() == 2) {
            layout_tail_money.setVisibility(View.VISIBLE);
            // The amount gets the 万元 unit suffix; for example, 12.5 is shown as "12.5万元".
            tv_tail_money.setText(order.getTail_money() + "万元");
        } else if (order.getOrder_state() == 3) {
            tv_order_finish.setText("已收到汇款，等待取货");
            tv_order_finish.setVisibility(View.VISIBLE);
        } else if (order.getOrder_state() == 4) {
            tv_order_finish.setText("订单已完成");
            tv_order_finish.setVisibility(View.VISIBLE);
        }


    }

    private void getSalePhone() {
        // Needs only the order id, not the user id. A failure leaves the name and phone views
        // unchanged.
        RemoteAPI.getSalePhone(order_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("status") == 1) {
                        // Here message is read as a JSON object; if either key is missing,
                        // JSONException is thrown and only printed, and neither view is set,
                        // because both setText calls come after both reads.
                        JSONObject message = object.getJSONObject("message");
                        String manage_phone = message.getString("manage_phone");
                        String real_name = message.getString("real_name");
                        tv_sale_name.setText(real_name);
                        tv_sale_phone.setText(manage_phone);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }));
    }

    private void getOrderState() {
        // Called from onStart, so this can run several times over the activity's life; each reply
        // rewrites the status view and link for the cases it handles.
        RemoteAPI.getOrderState(order_id,new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {
                        JSONObject message = jsonObject.getJSONObject("message");
                        int state = message.getInt("contract");
                        int isSee = message.getInt("isSee");
                        // isSee takes priority: when it is 0, the contract value is not consulted,
                        // the waiting-for-generation text is shown and the view link is disabled.
                        // For example, isSee 1 with contract 2 shows the waiting-for-customer text
                        // and an enabled link.
                        if (isSee == 0) {
                            tv_contract_state.setText("状态：等待合同生成");
                            tv_contract_state.setTextColor(Color.parseColor("#ff6900"));
                            tv_click_view.setEnabled(false);
                        } else {
                            // Contract value 3 gives the same text, color and disabled link as
                            // isSee 0. A value outside 1 to 3 leaves the status view and link as
                            // the previous reply or the layout left them.
                            if (state == 1) {
                                tv_contract_state.setText("状态：已确认");
                                tv_contract_state.setTextColor(Color.parseColor("#0564e6"));
                                tv_click_view.setEnabled(true);
                            } else if (state == 2) {
                                tv_contract_state.setText("状态：等待客户确认");
                                tv_contract_state.setTextColor(Color.parseColor("#ff6900"));
                                tv_click_view.setEnabled(true);
                            } else if (state == 3) {
                                tv_contract_state.setText("状态：等待合同生成");
                                tv_contract_state.setTextColor(Color.parseColor("#ff6900"));
                                tv_click_view.setEnabled(false);
                            }
                        }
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
}

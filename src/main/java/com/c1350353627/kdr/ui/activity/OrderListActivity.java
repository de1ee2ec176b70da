/*
 * Lists the current user's orders, filtered by a type string chosen from a row of tabs, and opens
 * the detail screen for a tapped order. The first load runs from onCreate with the empty type.
 * Each tab change sets type and calls initData again. Replies refill the orders list, which the
 * adapter shares, and the ViewStub is shown whenever that list is empty after a reply.
 */
package com.c1350353627.kdr.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.Order;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.OrderListAdapter;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends BaseActivity {


    private ImageView iv_back;
    private RadioGroup rg_tab;

    private ViewStub viewStub;
    private RecyclerView recyclerView;

    /**
     * Loops over every child of rg_tab, so each child must be a RadioButton. The checked one gets
     * the indicator drawable under its text, and every other one has its bottom drawable cleared.
     */
    private RadioGroup.OnCheckedChangeListener radioGroupListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            for (int j = 0; j < rg_tab.getChildCount(); j++) {
                RadioButton radioButton = (RadioButton) rg_tab.getChildAt(j);
                if (radioButton.isChecked()) {
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so
                    // setBounds is called first with the drawable's minimum size.
                    Drawable drawable_bottom_true = getResources()
                            .getDrawable(R.drawable.indicator);
                    drawable_bottom_true.setBounds(0, 0,
                            drawable_bottom_true.getMinimumWidth(),
                            drawable_bottom_true.getMinimumHeight());
                    radioButton.setCompoundDrawables(null, null, null,
                            drawable_bottom_true);
                    // The child index picks the type sent to the server: 0 "paid", 1 "confirmed",
                    // 2 "upthegoods", 3 "complete", and 4 the empty string, which is also the
                    // value used by the first load. Any child index from 5 up keeps the previous
                    // type.
                    if(j==0){
                        type="paid";
                    }else if(j==1){
                        type="confirmed";
                    }else if(j==2){
                        type="upthegoods";
                    }else if(j==3){
                        type="complete";
                    }else if(j==4){
                        type="";
                    }

                    // Each tab change sends a new request. A reply for a tab that is no longer
                    // selected is dropped, so quick switching cannot fill the list with another tab.
                    initData();
                } else {
                    radioButton.setCompoundDrawables(null, null, null,
                            null);
                }
            }
        }
    };

    /**
     * Filter sent with each request and read again in the callbacks to detect replies that no
     * longer match.
     */
    private String type="";
    private OrderListAdapter adapter;
    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than replaced.
     */
    private List<Order> orders = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        rg_tab = findViewById(R.id.rg_tab);
        viewStub = findViewById(R.id.viewStub);
        recyclerView = findViewById(R.id.recyclerView);

        // The empty view starts visible and is hidden only after a reply that holds at least one
        // order.
        viewStub.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(this,LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this,5)));
        adapter = new OrderListAdapter(this, orders);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OrderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // position indexes orders directly, which matches the adapter because both use the
                // same list; the id goes under the key OrderDetailActivity reads.
                bundle.putString("order_id", orders.get(position).getOrder_id());
                startActivity(OrderDetailActivity.class, bundle);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        rg_tab.setOnCheckedChangeListener(radioGroupListener);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Captures the type at send time. For example, a "paid" request whose reply arrives after
        // the user picked the "confirmed" tab fails the equals check in both callbacks and changes
        // nothing.
        final String requestType = type;
        RemoteAPI.getOrderList(UserHelp.getInstance().getUser_id(), type, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                if (!requestType.equals(type)) return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A status other than 1 leaves the list and the empty view as they were.
                    if (jsonObject.getInt("status") == 1) {
                        String data = jsonObject.getString("message");
                        Gson gson = new Gson();
                        TypeToken<List<Order>> token=new TypeToken<List<Order>>() {};
                        orders.clear();
                        // The message JSON text is parsed with a TypeToken so that Gson knows the
                        // element type is Order; a bare List class would lose it.
                        orders.addAll(gson.fromJson(data, token.getType()));
                        adapter.notifyDataSetChanged();
                        if(orders.size()==0){
                            viewStub.setVisibility(View.VISIBLE);
                        }else{
                            viewStub.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error is routed into onFault, so it also shows a toast and empties
                    // the list; the type check there passes because it already passed here.
                    onFault("数据解析失败");
                }
            }

            @Override
            public void onFault(String errorMsg) {
                if (!requestType.equals(type)) return;
                // A failed request empties the list and shows the error, so the orders of the
                // previous tab are not shown under the new one.
                CommonUtils.showToast(errorMsg);
                orders.clear();
                adapter.notifyDataSetChanged();
                if(orders.size()==0){
                    viewStub.setVisibility(View.VISIBLE);
                }else{
                    viewStub.setVisibility(View.GONE);
                }
            }
        }));

    }
}

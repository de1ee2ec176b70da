/*
 * Lists group-buy activities fetched from the server and opens the detail screen for the tapped
 * one. initView builds the RecyclerView around the groupBuys list with the empty-state stub shown.
 * initData, started from onCreate, replaces the list contents and toggles that stub. A tap passes
 * the chosen item's groupbuy_id in a bundle to GroupBuyDetailActivity.
 */
package com.c1350353627.kdr.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.GroupBuy;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.GroupBuyAdapter;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购活动列表，点击进入团购详情
 */
public class GroupBuyListActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private ViewStub viewStub;
    private RecyclerView recyclerView;

    private GroupBuyAdapter adapter;
    /**
     * Handed to the adapter and only changed in place, so positions from item clicks index the
     * same data the adapter displays.
     */
    private List<GroupBuy> groupBuys = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_buy_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate. The response handler uses adapter and viewStub, so initView
        // must already have assigned them.
        initData();
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        viewStub = findViewById(R.id.viewStub);
        recyclerView = findViewById(R.id.recyclerView);

        tv_title.setText("团购活动");
        // The empty view shows until a non-empty response arrives, so a failed or empty load
        // leaves it visible.
        viewStub.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Puts a 5dp gap between items, converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 5)));
        adapter = new GroupBuyAdapter(this, groupBuys);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GroupBuyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Bundle bundle = new Bundle();
                // pos indexes groupBuys directly, and the detail screen receives only the id.
                bundle.putString("groupbuy_id", groupBuys.get(pos).getGroupbuy_id());
                startActivity(GroupBuyDetailActivity.class, bundle);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        RemoteAPI.getGroupbuy(new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {
                        String message = jsonObject.getString("message");
                        List<GroupBuy> data = new Gson().fromJson(message, new TypeToken<List<GroupBuy>>() {
                        }.getType());
                        // clear then addAll refills the same list object instead of assigning a
                        // new one, so it stays the list the adapter was given.
                        groupBuys.clear();
                        groupBuys.addAll(data);
                        adapter.notifyDataSetChanged();
                        // For example, 0 items shows the stub and 3 items hide it.
                        viewStub.setVisibility(groupBuys.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so the previous list and stub state remain.
            @Override
            public void onFault(String errorMsg) {

            }
        }));
    }
}

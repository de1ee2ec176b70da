/*
 * Shows the signed-in user's coupons one page at a time, filtered by the state chosen in the tab
 * group, and opens the detail screen for a tapped coupon. The tab listener, pull-to-refresh and
 * load-more each change state or pageNum and then call initData. initData requests one page and
 * merges it into coupons, the list the adapter renders. A reply for page 1 replaces the list,
 * later pages append, and a failed later page rolls pageNum back. Every response path ends both
 * refresh animations, so the layout does not stay spinning.
 */
package com.c1350353627.kdr.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.Coupon;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.MyCouponAdapter;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的优惠券：按状态（1未使用 2已使用）分页，点击查看优惠券详情
 */
public class MyCouponActivity extends BaseActivity {
    private ViewStub viewStub;
    private SmartRefreshLayout refreshLayout;

    private MyCouponAdapter adapter;
    /**
     * Shared by reference with the adapter, so it is changed in place and each change is followed
     * by notifyDataSetChanged rather than by a reassignment.
     */
    private List<Coupon> coupons = new ArrayList<>();

    /**
     * Sent as the coupon state filter: "1" for the unused tab, "2" for the used tab.
     */
    private String state = "1";
    private int pageSize = 10;
    /**
     * One-based page index; when it is 1, the next reply replaces the list instead of appending to
     * it.
     */
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_coupon;
    }

    @Override
    protected void initView() {
        ImageView iv_back = findViewById(R.id.iv_back);
        RadioGroup rg_tab = findViewById(R.id.rg_tab);
        viewStub = findViewById(R.id.viewStub);
        refreshLayout = findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        // The empty view starts out visible and is hidden only once a loaded page leaves coupons
        // non-empty.
        viewStub.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 10)));
        adapter = new MyCouponAdapter(this, coupons);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyCouponAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // position indexes coupons directly, which matches the rows because the adapter
                // was built on this same list.
                bundle.putString("coupon_id", coupons.get(position).getCoupon_id());
                startActivity(CouponDetailActivity.class, bundle);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_used falls back to "1". Resetting pageNum makes the
                // reply replace the previous tab's rows rather than append to them.
                state = checkedId == R.id.rb_used ? "2" : "1";
                pageNum = 1;
                initData();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNum = 1;
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advanced before the request, and onFault undoes it if the page fails: pageNum 3
                // fails, drops back to 2, and the next load-more asks for 3 again.
                pageNum++;
                initData();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initData();
    }

    @Override
    protected void initData() {
        RemoteAPI.getUserCoupon(String.valueOf(pageSize), String.valueOf(pageNum), UserHelp.getInstance().getUser_id(), state, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {
                        // Clearing waits for the reply, so the old rows stay on screen while a
                        // refresh is in flight.
                        if (pageNum == 1) {
                            coupons.clear();
                        }
                        coupons.addAll(new Gson().<List<Coupon>>fromJson(jsonObject.getString("message"), new TypeToken<List<Coupon>>() {}.getType()));
                        adapter.notifyDataSetChanged();
                        // A status other than 1 skips this block, leaving both the list and the
                        // empty view as they were.
                        viewStub.setVisibility(coupons.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed outside the try, so a malformed body still stops the refresh and
                // load-more indicators.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFault(String errorMsg) {
                // A failed first page empties the list, so a failed refresh or tab switch shows
                // the empty view instead of the previous tab's rows.
                if (pageNum == 1) {
                    coupons.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    pageNum--;
                }
                viewStub.setVisibility(coupons.size() == 0 ? View.VISIBLE : View.GONE);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        }));
    }
}

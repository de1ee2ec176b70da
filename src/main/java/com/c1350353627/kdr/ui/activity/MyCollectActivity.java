/*
 * Shows the current user's favourite cars in pages of ten, with pull-to-refresh and load-more.
 * pageNum is the shared cursor: onStart and refresh reset it to 1, and load-more increments it.
 * initData requests that page, replacing the list for page 1 and appending otherwise. A failed
 * load-more steps pageNum back so the same page is asked for next time. Every response path stops
 * the refresh and load-more indicators.
 */
package com.c1350353627.kdr.ui.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.Product;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.ProductListAdapter;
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
 * 我的收藏：分页的收藏车辆，点击由ProductListAdapter打开车辆详情
 */
public class MyCollectActivity extends BaseActivity {
    private ViewStub viewStub;
    private SmartRefreshLayout refreshLayout;

    private ProductListAdapter adapter;
    /**
     * Shared with ProductListAdapter, which opens car details on click. This activity only clears
     * it or appends to it.
     */
    private List<Product> products = new ArrayList<>();

    /**
     * Sent to the server as strings; page numbers start at 1.
     */
    private int pageSize = 10;
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collect;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 在车辆详情里取消收藏后返回，从第一页重新加载
        pageNum = 1;
        // onStart also runs on first launch, so this is the initial load too. refreshLayout,
        // viewStub and adapter must already be assigned by initView.
        initData();
    }

    @Override
    protected void initView() {
        ImageView iv_back = findViewById(R.id.iv_back);
        viewStub = findViewById(R.id.viewStub);
        refreshLayout = findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        // The empty view shows until a response with items hides it.
        viewStub.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 5)));
        adapter = new ProductListAdapter(this, products);
        adapter.setType(ProductListAdapter.TYPE_LIST);
        recyclerView.setAdapter(adapter);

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
                // Incremented before the request, and onFault undoes it. For example, if page 3
                // fails, pageNum returns to 2, so the next pull asks for page 3 again.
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
    }

    @Override
    protected void initData() {
        RemoteAPI.getCollList(String.valueOf(pageSize), String.valueOf(pageNum), UserHelp.getInstance().getUser_id(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {
                        // Page 1 replaces the list, so refresh and onStart drop items removed
                        // elsewhere. Later pages append, e.g. two full pages give 20 items.
                        if (pageNum == 1) {
                            products.clear();
                        }
                        // Items are appended exactly as returned; their count is not compared with
                        // pageSize.
                        products.addAll(new Gson().<List<Product>>fromJson(jsonObject.getString("message"), new TypeToken<List<Product>>() {}.getType()));
                        adapter.notifyDataSetChanged();
                        viewStub.setVisibility(products.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both finish calls run on every success path, including a non-1 status or a parse
                // error, so whichever indicator is active stops.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFault(String errorMsg) {
                // A failed first page empties the list so stale items are not shown. A failed
                // later page keeps the items already loaded.
                if (pageNum == 1) {
                    products.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    pageNum--;
                }
                viewStub.setVisibility(products.size() == 0 ? View.VISIBLE : View.GONE);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        }));
    }
}

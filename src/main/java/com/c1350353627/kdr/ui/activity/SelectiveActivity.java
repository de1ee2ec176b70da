/*
 * Shows a paged vertical list of products from the getSelective request, and initData is the
 * fetch. onCreate calls it for page 1, pull-to-refresh first resets pageNum to 1, and load-more
 * first raises it. A reply is applied only if pageNum still equals the value captured when the
 * request was sent. Page 1 replaces the shared products list, later pages append to it, and a
 * failed later page rolls pageNum back by one.
 */
package com.c1350353627.kdr.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.Product;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.ProductListAdapter;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectiveActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ProductListAdapter productListAdapter;
    /**
     * Backing list shared with the adapter; it is changed only in initData replies.
     */
    private List<Product> products = new ArrayList<Product>();
    private int pageSize = 10;
    private int pageNum = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_selective;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts loading page 1 as soon as the screen is created.
        initData();
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Two dp of spacing between rows, converted to pixels.
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(this, RecyclerView.VERTICAL, DensityUtil.dip2px(this,2)));
        productListAdapter = new ProductListAdapter(this,products);
        recyclerView.setAdapter(productListAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Page 1 makes the reply replace the list instead of appending to it.
                pageNum=1;
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raising the page before the call makes it request the next page; initData lowers
                // it again on failure.
                pageNum++;
                initData();
            }
        });
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Requests page pageNum. A reply while pageNum is 1 replaces the list and later pages are
     * appended; a reply to an older request (pageNum changed since) is dropped.
     */
    @Override
    protected void initData() {
        Map<String,String> param = new HashMap<>();
        param.put("pageSize",pageSize+"");
        // Page size and page number are sent as text; goods_time is always sent as "1".
        param.put("pageNumber",pageNum+"");
        param.put("goods_time","1");
        // Captured so that a late reply can be recognised. Example: page 3 is loading when the
        // user pulls to refresh and pageNum becomes 1. The page-3 reply (3 ≠ 1) is then ignored,
        // so it cannot append to the fresh list.
        final int page = pageNum;
        RemoteAPI.getSelective(param,new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                if (page != pageNum) return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    // A status other than 1 leaves the list and pageNum unchanged but still
                    // finishes the indicators.
                    if (status==1){
                        String note = jsonObject.getString("message");
                        Gson gson = new Gson();
                        List<Product> temp = gson.fromJson(note, new TypeToken<List<Product>>() {}.getType());
                        if (pageNum==1) products.clear();
                        products.addAll(temp);
                        productListAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparsable reply is treated as a failure. For example, pageNum 4 goes
                    // back to 3, so page 4 is requested again; page 1 stays at 1.
                    if (pageNum > 1) pageNum--;
                }
                // Both indicators are finished because the request may have come from either a
                // refresh or a load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFault(String errorMsg) {
                if (page != pageNum) return;
                // A failed later page is asked for again by the next load-more.
                if (pageNum > 1) pageNum--;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        }));
    }

    @Override
    protected void setStatusBar() {
        // Alpha 0 leaves the status bar fully opaque white.
        StatusBarUtil.setColor(this, Color.WHITE,0);
    }
}

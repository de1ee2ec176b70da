/*
 * Lets a manager page through Dtakecar records for the current user's role, open one for viewing
 * or deletion, and go to AddDynamicActivity to post a new one. Records arrive ten per page from
 * RemoteAPI.getDtakeCar and fill the dtakecars list shared with DynamicAdapter. pageNum is the
 * shared cursor that onStart, pull-to-refresh and load-more set before calling initData. Page 1
 * replaces the list and later pages append, and each reply is checked against the page it asked
 * for, so a late answer cannot overwrite a newer one.
 */
package com.c1350353627.kdr.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.Dtakecar;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.DynamicAdapter;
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

public class DynamicManagerActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_add;
    private RecyclerView recyclerView;
    private DynamicAdapter adapter;
    private ViewStub viewStub;

    private List<Dtakecar> dtakecars = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;

    /**
     * Number of records asked for per request, sent to the server as text.
     */
    private int pageSize = 10;
    /**
     * One-based page of the most recent request; the success and fault handlers compare it with
     * the page they captured.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the screen becomes visible again, including after returning from adding or
        // deleting a record, page 1 is fetched and replaces the list.
        pageNum = 1;
        initData();
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_add = findViewById(R.id.tv_add);
        viewStub = findViewById(R.id.viewStub);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);

        // Inflates the empty-state layout up front; initData hides it once records arrive.
        viewStub.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(this, 5.0F)));
        adapter = new DynamicAdapter(this, dtakecars);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new DynamicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(DynamicManagerActivity.this, DynamicDetailActivity.class);
                intent.putExtra("dtakecar", dtakecars.get(position));
                // isManager true makes the detail screen show its delete menu.
                intent.putExtra("isManager", true);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 1 makes the reply clear the list instead of appending to it.
                pageNum = 1;
                initData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // pageNum is bumped before the request is made and rolled back if it fails.
                pageNum++;
                initData();
            }
        });

        iv_back.setOnClickListener(this);
        tv_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add:
                //发送动态
                startActivity(AddDynamicActivity.class);
                break;
        }
    }

    @Override
    protected void initData() {
        // Captures the page this request asks for. If load-more sends page 2 and the user then
        // pulls to refresh, pageNum becomes 1, so the page-2 reply is dropped when it arrives.
        final int page = pageNum;
        // Page size, page number and role id are sent as strings; the empty-string prefix converts
        // the two ints.
        RemoteAPI.getDtakeCar("" + pageSize, "" + pageNum, UserHelp.getInstance().getRoleId(),
                new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        // A reply to an older request (pageNum changed since) is dropped; the
                        // newer request finishes the spinners.
                        if (page != pageNum) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                String message = jsonObject.getString("message");
                                Gson gson = new Gson();
                                TypeToken<List<Dtakecar>> token = new TypeToken<List<Dtakecar>>() {
                                };
                                // Only a page-1 response replaces the list. Every later page is
                                // appended; pageNum still has the value sent with this request.
                                if (pageNum == 1) {
                                    dtakecars.clear();
                                }
                                dtakecars.addAll(gson.fromJson(message, token.getType()));
                                adapter.notifyDataSetChanged();
                                if (dtakecars.size() == 0) {
                                    viewStub.setVisibility(View.VISIBLE);
                                } else {
                                    viewStub.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply for a later page rolls the cursor back, from 3 to
                            // 2 for example, so the next load-more asks for page 3 again; a
                            // malformed page-1 reply leaves pageNum at 1.
                            if (pageNum > 1) pageNum--;
                        }

                        // Both spinners are finished on every accepted reply, whichever gesture
                        // started it. This includes replies with a status other than 1, which
                        // leave the list and pageNum unchanged.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        if (page != pageNum) return;
                        // A failed page 1 empties the list so old records are not shown, while a
                        // failed later page keeps the loaded records and undoes the load-more
                        // increment.
                        if (pageNum == 1) {
                            dtakecars.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            pageNum--;
                        }
                        // Recomputed after a failed request because clearing on page 1 may have
                        // emptied the list.
                        if (dtakecars.size() == 0) {
                            viewStub.setVisibility(View.VISIBLE);
                        } else {
                            viewStub.setVisibility(View.GONE);
                        }
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_manager;
    }
}

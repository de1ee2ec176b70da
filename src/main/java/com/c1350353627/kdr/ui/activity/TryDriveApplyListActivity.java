/*
 * Lets a distributor switch online test-drive booking on or off and browse the bookings it has
 * received, page by page. The current switch state arrives in the intent as testdrive and is drawn
 * by showSwitch. Tapping the switch calls the server and, on success, flips the local flag and
 * redraws. The booking list uses pull-to-refresh and load-more, which both change pageNum before
 * initData requests a page. Page 1 replaces applies, later pages append, and a failed later page
 * moves pageNum back.
 */
package com.c1350353627.kdr.ui.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.TryDriveAdapter;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试驾管理：店铺是否开放在线预约试驾（开关），以及预约试驾的列表
 */
public class TryDriveApplyListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private ImageView iv_switch;
    private TextView tv_switch;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ViewStub viewStub;
    private TryDriveAdapter adapter;

    private String distributor_id;
    // 1 开放在线预约试驾
    private int testdrive;
    /**
     * Bookings are kept as raw JSONObjects taken straight from the response array, with no model
     * class in between.
     */
    private List<JSONObject> applies = new ArrayList<>();
    private int pageSize = 10;
    /**
     * One-based; a value of 1 marks a reply that replaces the list rather than extending it.
     */
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_try_drive_apply_list;
    }

    @Override
    protected void getIntentData() {
        distributor_id = getIntent().getExtras().getString("distributor_id");
        // Bundle.getInt returns 0 when the key is absent, so a missing flag shows the switch as
        // closed.
        testdrive = getIntent().getExtras().getInt("testdrive");
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_switch = findViewById(R.id.iv_switch);
        tv_switch = findViewById(R.id.tv_switch);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        viewStub = findViewById(R.id.viewStub);

        showSwitch();
        // The empty view starts out visible until a loaded page puts at least one booking in the
        // list.
        viewStub.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(this, 1.0F)));
        adapter = new TryDriveAdapter(this, applies);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNum = 1;
                initData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Incremented before the request and decremented again by onFault, so after page 4
                // fails the next load-more asks for page 4 once more.
                pageNum++;
                initData();
            }
        });

        iv_back.setOnClickListener(this);
        iv_switch.setOnClickListener(this);
        initData();
    }

    private void showSwitch() {
        // Only the value 1 counts as open; any other number shows the switch as closed.
        iv_switch.setSelected(testdrive == 1);
        tv_switch.setText(testdrive == 1 ? "在线预约试驾：已开启" : "在线预约试驾：已关闭");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_switch:
                setTestdrive();
                break;
        }
    }

    private void setTestdrive() {
        // The server flips the store's flag; only the id is sent.
        RemoteAPI.setTestdrive(distributor_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                // The response body is not parsed: reaching onSuccess alone turns 1 into 0 and any
                // other value into 1, and the label follows.
                testdrive = testdrive == 1 ? 0 : 1;
                showSwitch();
            }

            @Override
            public void onFault(String errorMsg) {
                // On failure the flag and the switch keep their previous state.
                CommonUtils.showToast(errorMsg);
            }
        }));
    }

    @Override
    protected void initData() {
        // RemoteAPI's parameter names differ; the values go in HttpService order.
        RemoteAPI.getTestdrive(pageSize + "", pageNum + "", distributor_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {
                        JSONArray array = jsonObject.getJSONArray("message");
                        // Clearing waits for the reply, so a refresh keeps the old rows visible
                        // until the new ones arrive.
                        if (pageNum == 1) {
                            applies.clear();
                        }
                        // Each array element is added as it is; an empty array on a later page
                        // appends nothing and leaves pageNum advanced.
                        for (int i = 0; i < array.length(); i++) {
                            applies.add(array.getJSONObject(i));
                        }
                        adapter.notifyDataSetChanged();
                        viewStub.setVisibility(applies.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try, so both indicators stop even for an unparseable reply or
                // one whose status is not 1.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFault(String errorMsg) {
                // A failed first page empties the list and shows the empty view; a failed later
                // page keeps the existing rows.
                if (pageNum == 1) {
                    applies.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    pageNum--;
                }
                viewStub.setVisibility(applies.size() == 0 ? View.VISIBLE : View.GONE);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        }));
    }
}

/*
 * Shows the list of partner logistics companies returned by the server. initView sets up a
 * RecyclerView with 1dp dividers around the logistics list, then starts initData. The success
 * handler refills that list in place and notifies the adapter. The back button just closes the
 * screen.
 */
package com.c1350353627.kdr.ui.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.Logistics;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.LogisticAdapter;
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
 * 物流服务：合作物流公司列表
 */
public class LogisticActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private RecyclerView recyclerView;
    private LogisticAdapter adapter;
    /**
     * Given to the adapter at construction. Afterwards it is only cleared and refilled, never
     * reassigned.
     */
    private List<Logistics> logistics = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logistic;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(this, 1.0F)));
        adapter = new LogisticAdapter(this, logistics);
        recyclerView.setAdapter(adapter);
        iv_back.setOnClickListener(this);
        // Started last so the adapter exists before any response can arrive.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {
        RemoteAPI.logistics(new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only status 1 updates the list. Other statuses and parse errors leave it as
                    // it was.
                    if (jsonObject.getInt("status") == 1) {
                        List<Logistics> list = new Gson().fromJson(jsonObject.getString("message"), new TypeToken<List<Logistics>>() {
                        }.getType());
                        // Replaces old entries instead of appending, so a repeated load does not
                        // duplicate companies.
                        logistics.clear();
                        logistics.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are not shown, and the list keeps its previous contents, which are
            // empty on the first load.
            @Override
            public void onFault(String errorMsg) {

            }
        }));
    }
}

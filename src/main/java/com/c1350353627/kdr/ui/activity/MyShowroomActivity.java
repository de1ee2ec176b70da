/*
 * Lists the showroom entries that RemoteAPI.getUserStore returns for the current user, with
 * pull-to-refresh and load-more, and opens DealerShopActivity for a tapped entry. initView wires
 * the list, the refresh layout and the listeners. initData requests page pageNum and merges the
 * JSON reply into showrooms, the list the adapter also shows. pageNum is shared between the
 * listeners and the callbacks: refresh sets it to 1 and load-more raises it by one before each
 * request. A placeholder ViewStub is shown whenever the list is empty after a reply or a fault.
 */
package com.c1350353627.kdr.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.Showroom;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.ShowroomAdapter;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyShowroomActivity extends BaseActivity {
    private ImageView iv_back;
    private ViewStub viewStub;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private ShowroomAdapter adapter;
    /**
     * Filled in place by the callbacks and shown by the adapter built over it in initView.
     */
    private List<Showroom> showrooms = new ArrayList<>();

    private int pageSize = 10;
    /**
     * One-based page index sent with each request; a value of 1 makes both callbacks treat the
     * reply as a full replacement.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        viewStub = findViewById(R.id.viewStub);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);

        // The placeholder starts visible and is hidden only when a reply leaves at least one
        // entry.
        viewStub.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 5)));

        adapter = new ShowroomAdapter(this, showrooms);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ShowroomAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Bundle bundle = new Bundle();
                // The id comes from the store nested in the tapped showroom and is passed under
                // distributor_id; pos indexes showrooms, the adapter's own list.
                bundle.putString("distributor_id", showrooms.get(pos).getStore().getDistributor_id());
                startActivity(DealerShopActivity.class, bundle);
            }

            @Override
            public void onItemLongClick(View view, int pos) {

            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1, which makes onSuccess clear the list and onFault
                // empty it.
                pageNum = 1;
                initData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The raised pageNum is the value initData reads when it builds the next request.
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
        // Arguments go as strings in the order page size, page number, user id.
        RemoteAPI.getUserStore(String.valueOf(pageSize), String.valueOf(pageNum), UserHelp.getInstance().getUser_id(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any status other than 1 leaves the list and the placeholder as they were;
                    // the spinners are still finished below.
                    if (jsonObject.getInt("status") == 1) {
                        String message = jsonObject.getString("message");

                        Gson gson = new Gson();
                        Type type = new TypeToken<List<Showroom>>() {}.getType();

                        // Page 1 replaces the list and later pages append: 10 entries from page 1
                        // plus 3 from page 2 give 13 rows.
                        if (pageNum == 1) {
                            showrooms.clear();
                        }
                        // The message field holds a JSON array that Gson maps to Showroom objects
                        // using the TypeToken's element type.
                        showrooms.addAll(gson.fromJson(message, type));
                        adapter.notifyDataSetChanged();

                        if (showrooms.size() == 0) {
                            viewStub.setVisibility(View.VISIBLE);
                        }
                        else {
                            viewStub.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure only logs; the list stays as it was and the spinners are
                    // finished below.
                    e.printStackTrace();
                }

                // Both spinners are finished because one callback serves refresh and load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFault(String errorMsg) {
                // A failed first-page request empties the list, so the placeholder shows instead
                // of old rows. A failed later page keeps what is loaded: with 12 rows shown, the
                // 12 stay and the placeholder stays hidden.
                if (pageNum == 1) {
                    showrooms.clear();
                    adapter.notifyDataSetChanged();
                }
                if (showrooms.size() == 0) {
                    viewStub.setVisibility(View.VISIBLE);
                }
                else {
                    viewStub.setVisibility(View.GONE);
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_showroom;
    }
}

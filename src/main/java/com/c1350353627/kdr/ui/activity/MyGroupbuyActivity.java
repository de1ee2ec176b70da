/*
 * Shows the current user's group-buy entries as a paged list with pull-to-refresh and load-more,
 * and opens GroupBuyDetailActivity for a tapped entry. initView wires the RecyclerView, the
 * refresh layout and the click handlers. initData asks RemoteAPI.getUserGroupbuy for page pageNum
 * and merges the JSON reply into myGroupbuys, the list the adapter also displays. pageNum is the
 * state the listeners and callbacks share: refresh sets it to 1, load-more raises it, and both
 * callbacks compare it with the page they asked for before touching anything. A placeholder
 * ViewStub is shown whenever the list is empty after a reply or a fault.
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
import com.c1350353627.kdr.model.MyGroupbuy;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.MyGroupBuyAdapter;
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

public class MyGroupbuyActivity extends BaseActivity {
    private ImageView iv_back;
    private ViewStub viewStub;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private MyGroupBuyAdapter adapter;
    /**
     * Callbacks change this list in place and then notify the adapter that initView built over it.
     */
    private List<MyGroupbuy> myGroupbuys = new ArrayList<>();

    private int pageSize = 10;
    /**
     * One-based page index sent with each request; a value of 1 also tells onSuccess to replace
     * the list rather than append to it.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The first page is requested right after base setup; its callbacks use adapter, viewStub
        // and refreshLayout, which initView assigns.
        initData();
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        viewStub = findViewById(R.id.viewStub);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);

        // The placeholder starts visible and is hidden only once a reply leaves at least one item
        // in the list.
        viewStub.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 5)));

        adapter = new MyGroupBuyAdapter(this, myGroupbuys);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MyGroupBuyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Bundle bundle = new Bundle();
                // pos indexes myGroupbuys directly, the same list the adapter shows, and the id
                // reaches the detail screen under the key groupbuy_id.
                bundle.putString("groupbuy_id", myGroupbuys.get(pos).getGroupbuy_id());
                startActivity(GroupBuyDetailActivity.class, bundle);
            }

            @Override
            public void onItemLongClick(View view, int pos) {

            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1, so onSuccess clears the list before adding the
                // reply.
                pageNum = 1;
                initData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageNum is advanced before the request and rolled back on a fault, so the next
                // load-more asks for the failed page again.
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
        // page freezes the number this request is for. Example: load-more sends page 3, then a
        // refresh sets pageNum to 1 before page 3 answers; that late reply sees 3 != 1 and is
        // ignored.
        final int page = pageNum;
        // Arguments go as strings in the order page size, page number, user id, e.g. "10" and "1"
        // for the first page.
        RemoteAPI.getUserGroupbuy(String.valueOf(pageSize), String.valueOf(pageNum), UserHelp.getInstance().getUser_id(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                // A reply to an older request (pageNum changed since) is dropped; the newer
                // request finishes the spinners.
                if (page != pageNum) return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any status other than 1 leaves the list and the placeholder untouched; the
                    // spinners are still finished below.
                    if (jsonObject.getInt("status") == 1) {
                        String message = jsonObject.getString("message");

                        Gson gson = new Gson();
                        Type type = new TypeToken<List<MyGroupbuy>>() {}.getType();

                        // Page 1 replaces the list and later pages append: 10 items from page 1
                        // plus 4 from page 2 give 14 rows.
                        if (pageNum == 1) {
                            myGroupbuys.clear();
                        }
                        // The message field holds a JSON array that Gson turns into MyGroupbuy
                        // objects; the TypeToken keeps the element type that a plain List class
                        // would lose.
                        myGroupbuys.addAll(gson.fromJson(message, type));
                        adapter.notifyDataSetChanged();

                        if (myGroupbuys.size() == 0) {
                            viewStub.setVisibility(View.VISIBLE);
                        }
                        else {
                            viewStub.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparseable reply is handled like a fault: a later page number is moved
                    // back, never below 1.
                    if (pageNum > 1) pageNum--;
                }

                // Both spinners are finished because the same callback serves refresh and
                // load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFault(String errorMsg) {
                if (page != pageNum) return;
                // A fault leaves the loaded items as they were, moves a later page back and
                // reconciles the empty view with them.
                if (pageNum > 1) pageNum--;
                if (myGroupbuys.size() == 0) {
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
        return R.layout.activity_my_groupbuy;
    }
}

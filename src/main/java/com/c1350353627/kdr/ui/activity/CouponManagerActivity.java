/*
 * Lists a dealer's issued coupons or their redemption records in one RecyclerView, chosen by a
 * two-button tab, and lets the user issue a new coupon or take one off sale and put it back on.
 * Tab changes, pull-to-refresh, load-more and each successful write all funnel into initData,
 * which fetches one page for the current tab and either replaces the shared list (page 1) or
 * appends to it. The shared state is tab, pageNum and data, and each reply is checked against the
 * tab it was requested for before it touches them.
 */
package com.c1350353627.kdr.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.CouponM;
import com.c1350353627.kdr.model.DestoryCoupon;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.CouponManagerAdapter;
import com.c1350353627.kdr.utils.CommonUtils;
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
 * 优惠券管理：发行的优惠券（下架/重新上架）和核销记录两个标签页，以及发行新优惠券
 */
public class CouponManagerActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_add;
    private RadioGroup rg_tab;
    private LinearLayout layout_add;
    private EditText et_coupon_name;
    private EditText et_coupon_money;
    private TextView tv_confirm;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ViewStub viewStub;
    private CouponManagerAdapter adapter;

    /**
     * Holds CouponM items on tab 0 and DestoryCoupon items on tab 1, so what the adapter draws
     * depends on tab matching what was loaded.
     */
    private List<Object> data = new ArrayList<>();
    // 0 发行的优惠券，1 核销记录
    private int tab = 0;
    private int pageSize = 10;
    /**
     * One-based page index; load-more raises it before requesting and a failed load-more lowers it
     * back.
     */
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_manager;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_add = findViewById(R.id.tv_add);
        rg_tab = findViewById(R.id.rg_tab);
        layout_add = findViewById(R.id.layout_add);
        et_coupon_name = findViewById(R.id.et_coupon_name);
        et_coupon_money = findViewById(R.id.et_coupon_money);
        tv_confirm = findViewById(R.id.tv_confirm);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        viewStub = findViewById(R.id.viewStub);

        // The empty placeholder starts visible and is hidden only once a reply brings at least one
        // row.
        viewStub.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CouponManagerAdapter(this, data);
        // The adapter attaches its click handlers only when a listener is already set at bind time.
        adapter.setOnItemClickListener(new CouponManagerAdapter.OnItemClickListener() {
            @Override
            public void stateCoupon(View itemView, int position) {
                CouponM couponM = (CouponM) data.get(position);
                // 发行中 → 下架("0")，其它 → 重新上架("1")
                changeState("发行中".equals(couponM.getCoupon_state()) ? "0" : "1", couponM.getCoupon_id());
            }

            @Override
            public void onItemClick(View itemView, int position) {

            }
        });
        recyclerView.setAdapter(adapter);

        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tab is the checked button's position among the group's children, so the
                // first button gives 0 and the second 1; the list is cleared at once so rows of
                // the old type are not shown under the new tab.
                tab = group.indexOfChild(group.findViewById(checkedId));
                data.clear();
                adapter.notifyDataSetChanged();
                pageNum = 1;
                initData();
            }
        });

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
                // Example: with pages 1 and 2 shown, pageNum becomes 3; if that request fails,
                // onFault sets it back to 2, so the next pull asks for page 3 again.
                pageNum++;
                initData();
            }
        });

        iv_back.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        // Loads page 1 of tab 0 when the screen opens.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add:
                layout_add.setVisibility(layout_add.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.tv_confirm:
                String name = et_coupon_name.getText().toString().trim();
                String money = et_coupon_money.getText().toString().trim();
                // Only emptiness is checked here; the amount is sent as the typed text.
                if (TextUtils.isEmpty(name)) {
                    CommonUtils.showToast("请输入优惠券名称");
                    return;
                }
                if (TextUtils.isEmpty(money)) {
                    CommonUtils.showToast("请输入优惠金额");
                    return;
                }
                addCoupon(name, money);
                break;
        }
    }

    @Override
    protected void initData() {
        // Captured so the callbacks can tell whether the user switched tabs while this request was
        // in flight.
        final int requestTab = tab;
        OnSuccessAndFaultObserver observer = new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                // A reply for a tab that is no longer shown is dropped.
                if (requestTab != tab) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {
                        String message = jsonObject.getString("message");
                        Gson gson = new Gson();
                        // Page 1 replaces the list, which refresh, tab switches and reloads after
                        // a write rely on; later pages append.
                        if (pageNum == 1) {
                            data.clear();
                        }
                        if (tab == 0) {
                            List<CouponM> list = gson.fromJson(message, new TypeToken<List<CouponM>>() {
                            }.getType());
                            data.addAll(list);
                        } else {
                            List<DestoryCoupon> list = gson.fromJson(message, new TypeToken<List<DestoryCoupon>>() {
                            }.getType());
                            data.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                        viewStub.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also reached after a status other than 1 or a JSON parse error, so the spinners
                // stop in those cases too while the list stays as it was.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFault(String errorMsg) {
                if (requestTab != tab) {
                    return;
                }
                // A failed first page empties the list so stale rows from before a refresh do not
                // linger; a failed later page keeps the rows and undoes the increment.
                if (pageNum == 1) {
                    data.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    pageNum--;
                }
                viewStub.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
        // RemoteAPI's parameter names differ; the values go in HttpService order.
        if (tab == 0) {
            // Both calls pass the role id from UserHelp, with the paging numbers sent as decimal
            // strings, e.g. "10" and "1".
            RemoteAPI.getCoupon(pageSize + "", pageNum + "", UserHelp.getInstance().getRoleId(), "", observer);
        } else {
            RemoteAPI.getStrictCoupon(pageSize + "", pageNum + "", UserHelp.getInstance().getRoleId(), observer);
        }
    }

    /**
     * Sends the new state for one coupon, "0" when it is currently 发行中 and "1" otherwise, then on
     * success reloads page 1 of whichever tab is current so the row shows its new state; on
     * failure only the server message is toasted.
     */
    private void changeState(String state, String coupon_id) {
        RemoteAPI.stateCoupon(state, coupon_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                CommonUtils.showToast("0".equals(state) ? "已下架" : "已上架");
                pageNum = 1;
                initData();
            }

            @Override
            public void onFault(String errorMsg) {
                CommonUtils.showToast(errorMsg);
            }
        }));
    }

    /**
     * Issues a coupon under the current role id; on success it clears and hides the form and
     * reloads page 1, while on failure the typed values stay so the user can retry.
     */
    private void addCoupon(String name, String money) {
        RemoteAPI.addCoupon(name, money, UserHelp.getInstance().getRoleId(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                CommonUtils.showToast("发行成功");
                et_coupon_name.setText("");
                et_coupon_money.setText("");
                layout_add.setVisibility(View.GONE);
                pageNum = 1;
                initData();
            }

            @Override
            public void onFault(String errorMsg) {
                CommonUtils.showToast(errorMsg);
            }
        }));
    }
}

/*
 * Shows a paged list of staff contacts for the current role, with pull-to-refresh, load-more, and
 * delete after confirmation. pageNum is the 1-based page being shown: onStart and refresh reset it
 * to 1, load-more increments it, and initData requests that page of pageSize entries. Page 1
 * replaces the staffs list, later pages append to it, and the adapter displays that same list. A
 * delete removes the entry locally once the server reports success.
 */
package com.c1350353627.kdr.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.Staff;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.PhoneManagerAdapter;
import com.c1350353627.kdr.ui.dialog.MyAlertDialog;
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

public class PhoneManagerActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_add;
    private ViewStub viewStub;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private PhoneManagerAdapter adapter;

    private List<Staff> staffs = new ArrayList<>();
    /**
     * Entries per page, sent as a string together with pageNum.
     */
    private int pageSize = 10;
    /**
     * 1-based page last requested; the refresh, load-more and failure paths reset it, advance it
     * and step it back.
     */
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_manager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading from page 1 on every start refreshes the list after returning from
        // AddContactActivity, and drops anything loaded by earlier load-more calls once the reply
        // arrives.
        pageNum = 1;
        initData();
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_add = findViewById(R.id.tv_add);
        viewStub = findViewById(R.id.viewStub);
        refreshLayout = findViewById(R.id.refreshLayout);
        listView = findViewById(R.id.listView);

        viewStub.setVisibility(View.VISIBLE);
        adapter = new PhoneManagerAdapter(this, staffs);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new PhoneManagerAdapter.OnItemClickListener() {
            @Override
            public void delete(int position) {
                MyAlertDialog myAlertDialog = new MyAlertDialog(PhoneManagerActivity.this);
                myAlertDialog.setTip("确认删除该联系人？");
                myAlertDialog.setOnConfirmListener(new MyAlertDialog.OnConfirmListener() {
                    @Override
                    public void onConfrim() {
                        // The entry is looked up by position when the user confirms, not when the
                        // dialog opens.
                        delStaff(staffs.get(position));
                    }
                });
                myAlertDialog.show();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh starts over from page 1, and the list is cleared when that reply
                // arrives.
                pageNum = 1;
                initData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is advanced before the request and rolled back on failure.
                pageNum += 1;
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
                startActivity(AddContactActivity.class);
                break;
        }
    }

    @Override
    protected void initData() {
        // Captures the page this request is for; both callbacks compare it with pageNum.
        final int page = pageNum;
        RemoteAPI.getStaff(pageSize+"", pageNum+"", UserHelp.getInstance().getRoleId(),new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                // A reply to an older request (pageNum changed since, e.g. by onStart or a
                // refresh) is dropped; the newer request finishes the spinners.
                if (page != pageNum) return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {
                        String data = jsonObject.getString("message");
                        Gson gson = new Gson();
                        TypeToken<List<Staff>> token = new TypeToken<List<Staff>>() {
                        };
                        // Only page 1 clears. For example, with 10 entries shown and pageNum 2,
                        // the new page is added after them, giving 20.
                        if (pageNum == 1) {
                            staffs.clear();
                        }
                        staffs.addAll(gson.fromJson(data, token.getType()));
                        adapter.notifyDataSetChanged();
                        if (staffs.size() == 0) {
                            viewStub.setVisibility(View.VISIBLE);
                        } else {
                            viewStub.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error undoes the load-more increment, so the next load-more asks for
                    // the same page again; on page 1, pageNum stays at 1.
                    if (pageNum > 1) pageNum--;
                }
                // Both are finished so that whichever gesture started this request stops its
                // spinner, whatever the outcome.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFault(String errorMsg) {
                if (page != pageNum) return;
                // On failure, page 1 empties the list, while a later page keeps what is shown and
                // steps pageNum back. For example, a failed page 3 leaves pageNum at 2, so the
                // next load-more requests page 3 again.
                if (pageNum == 1) {
                    staffs.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    pageNum--;
                }
                if (staffs.size() == 0) {
                    viewStub.setVisibility(View.VISIBLE);
                } else {
                    viewStub.setVisibility(View.GONE);
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        }));
    }

    private void delStaff(Staff staff) {
        // The Staff object itself is captured, so the reply removes that object even if the list
        // changed in the meantime; List.remove(Object) finds it through equals and does nothing if
        // it is no longer there.
        RemoteAPI.delStaff(staff.getDstaff_id(),new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A status other than 1 leaves the list unchanged without a message.
                    if (jsonObject.getInt("status") == 1) {
                        staffs.remove(staff);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                CommonUtils.showToast(errorMsg);
            }
        }));
    }
}

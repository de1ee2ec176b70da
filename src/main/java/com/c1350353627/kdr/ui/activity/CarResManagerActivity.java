/*
 * Lists the current user's car listings in two tabs, on sale ("sell") and taken down ("lower"),
 * ten per page, with pull-to-refresh and load-more. The role from UserHelp picks the endpoints:
 * role 2 uses the distributor calls, role 1 the sale calls, and any other role sends no request.
 * Tab switches, refresh, onStart and load-more each set pageNum or statue and then call initData,
 * whose replies fill carResList, the list the adapter was built with. Row buttons open the detail
 * or edit screen, or send a status change, time refresh or delete request that updates the list on
 * success.
 */
package com.c1350353627.kdr.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.CarRes;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.CarResAdapter;
import com.c1350353627.kdr.utils.CommonUtils;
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

public class CarResManagerActivity extends BaseActivity implements View.OnClickListener{
    private ImageView   iv_back;
    private RadioGroup  rg_tab;
    private ViewStub viewStub;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CarResAdapter adapter;
    private TextView tv_add;//发布车源

    /**
     * Read from the launching intent's extras and false when the extras or the key are missing; it
     * is only passed on to the publish screen.
     */
    private boolean isDealer;//经销商

    //切换
    private RadioGroup.OnCheckedChangeListener radioGroupListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            for (int i = 0; i < rg_tab.getChildCount(); i++) {
                RadioButton rb = (RadioButton) rg_tab.getChildAt(i);
                if (rb.isChecked()) {
                    Drawable drawable = getResources().getDrawable(R.drawable.indicator);
                    // setCompoundDrawables draws with the drawable's own bounds, which start
                    // empty, so they are set to its minimum size first or the indicator would not
                    // show.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    rb.setCompoundDrawables(null, null, null, drawable);
                    rb.setTypeface(Typeface.DEFAULT_BOLD);
                    if (i == 0){
                        statue = "sell";
                    }else if (i == 1){
                        statue = "lower";
                    }
                    pageNum = 1;
                    initData();
                } else {
                    rb.setCompoundDrawables(null, null, null, null);
                    rb.setTypeface(Typeface.DEFAULT);
                }
            }
        }
    };

    /**
     * Tab sent with each list request; it starts on "sell", the value the first tab sets.
     */
    private String statue = "sell";
    /**
     * The adapter reads rows from this list and row positions index into it, so each change here
     * is followed by notifyDataSetChanged to keep them in step.
     */
    private List<CarRes> carResList = new ArrayList<>();
    /**
     * Both go to the server as strings, e.g. "10" and "1". pageNum starts at 1, load-more raises
     * it, and a failed later page lowers it back.
     */
    private int pageSize = 10;
    private int pageNum  = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_res_manager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        pageNum  = 1;
        initData();
    }

    @Override
    protected void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle){
            isDealer = bundle.getBoolean("isDealer",false);
        }
    }

    @Override
    protected void initView() {

        iv_back 		= (ImageView) 	findViewById(R.id.iv_back);
        rg_tab          = (RadioGroup)  findViewById(R.id.rg_tab);
        viewStub        = (ViewStub)    findViewById(R.id.viewStub);
        refreshLayout   = (SmartRefreshLayout)   findViewById(R.id.refreshLayout);
        recyclerView    = (RecyclerView) findViewById(R.id.recyclerView);
        tv_add          = (TextView)    findViewById(R.id.tv_add);

        // Showing the stub inflates it before any data arrives; each reply then shows it when the
        // list is empty and hides it otherwise.
        viewStub.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this,5)));
        adapter = new CarResAdapter(this,carResList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new CarResAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Tapping a row and the preview button both open the detail screen for that row's
                // goods_id.
                Intent intent = new Intent(CarResManagerActivity.this,ProductDetailActivity.class);
                intent.putExtra("goods_id",carResList.get(position).getGoods_id());
                startActivity(intent);

            }

            @Override
            public void upper(View view, int position) {
                // Raising and lowering share one method per role and differ only in the status
                // string sent; no request is sent for other roles.
                UserHelp userHelp = UserHelp.getInstance();
                if (userHelp.getRole() == 2){
                    distributorUpper(carResList.get(position),"upper");
                }else if (userHelp.getRole() == 1){
                    saleUpper(carResList.get(position),"upper");
                }

            }

            @Override
            public void update(View view, int position) {
                goodsUpdateTime(carResList.get(position));
            }

            @Override
            public void edit(View view, int position) {
                Intent intent = new Intent(CarResManagerActivity.this,EditCarResActivity.class);
                intent.putExtra("goods_id",carResList.get(position).getGoods_id());

                startActivity(intent);
            }

            @Override
            public void preview(View view, int position) {
                Intent intent = new Intent(CarResManagerActivity.this,ProductDetailActivity.class);
                intent.putExtra("goods_id",carResList.get(position).getGoods_id());
                startActivity(intent);
            }

            @Override
            public void lower(View view, int position) {
                UserHelp userHelp = UserHelp.getInstance();
                if (userHelp.getRole() == 2){
                    distributorUpper(carResList.get(position),"lower");
                }else if (userHelp.getRole() == 1){
                    saleUpper(carResList.get(position),"lower");
                }
            }

            @Override
            public void delete(View view, int position) {
                delCar(carResList.get(position));
            }
        });

        // Going back to page 1 makes the reply replace the list instead of appending to it.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request and rolled back on failure.
                pageNum++;
                initData();
            }
        });
        rg_tab.setOnCheckedChangeListener(radioGroupListener);
        iv_back				.setOnClickListener(this);
        tv_add              .setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add:
                // The publish screen gets isDealer under the same key this screen read it from.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDealer",isDealer);
                startActivity(PublishCarResActivity.class,bundle);
                break;
        }
    }

    /**
     * Loads one page for the current tab and role. Page 1 replaces the list and later pages append
     * to it. A reply to an older request (tab or page changed since) is dropped; the newer request
     * finishes the spinners.
     */
    @Override
    protected void initData() {
        UserHelp userHelp = UserHelp.getInstance();
        // Snapshot of the page and tab this request is for; the callbacks compare it with the live
        // fields. Example: load-more sends page 2 of "sell", the user then picks the second tab,
        // so pageNum is 1 and statue is "lower", and the page-2 reply returns early.
        final int page = pageNum;
        final String tab = statue;
        if (userHelp.getRole() == 2){
            // The live pageNum and statue sent here equal the snapshot just taken.
            RemoteAPI.getDistrList(""+pageSize,""+pageNum,statue,userHelp.getUser_id(),new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(String response) {
                    if (page != pageNum || !tab.equals(statue)) return;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only status 1 changes the list; any other status leaves the list, the
                        // stub and pageNum as they are but still finishes the spinners.
                        int status = jsonObject.getInt("status");
                        if (status == 1){
                            String message = jsonObject.getString("message");
                            Gson gson = new Gson();
                            TypeToken<List<CarRes>> typeToken = new TypeToken<List<CarRes>>() {
                            };
                            // The guard above ensures that the live pageNum is the page this reply
                            // is for.
                            if (pageNum == 1){
                                carResList.clear();
                            }
                            // The anonymous TypeToken subclass keeps the generic List<CarRes>
                            // type, so Gson parses message as an array of CarRes objects rather
                            // than maps.
                            carResList.addAll(gson.fromJson(message,typeToken.getType()));
                            adapter.notifyDataSetChanged();
                            // The stub shows when the list is still empty after this reply, e.g. a
                            // page-1 reply whose message is an empty array.
                            if (carResList.size() == 0){
                                viewStub.setVisibility(View.VISIBLE);
                            }else {
                                viewStub.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed reply lowers a later page so the next load-more asks for the
                        // same page again; page 1 stays at 1.
                        if (pageNum > 1) pageNum--;
                    }
                    // Both spinners are finished because this one callback serves refresh,
                    // load-more, tab switches and onStart alike.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void onFault(String errorMsg) {
                    if (page != pageNum || !tab.equals(statue)) return;
                    // A failed page 1 empties the list so that no rows from the previous tab stay.
                    // A failed later page keeps the rows shown and lowers pageNum, e.g. page 3
                    // failing goes back to 2, so the next load-more asks for 3 again.
                    if (pageNum == 1){
                        carResList.clear();
                        adapter.notifyDataSetChanged();

                    } else {
                        pageNum--;
                    }
                    if (carResList.size() == 0){
                        viewStub.setVisibility(View.VISIBLE);
                    }else {
                        viewStub.setVisibility(View.GONE);
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }));
        }else if (userHelp.getRole() == 1){
            // Same handling as the role 2 branch, against the sale list endpoint.
            RemoteAPI.getSaleList(""+pageSize,""+pageNum,statue,userHelp.getUser_id(),new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(String response) {
                    if (page != pageNum || !tab.equals(statue)) return;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        if (status == 1){
                            String message = jsonObject.getString("message");
                            Gson gson = new Gson();
                            TypeToken<List<CarRes>> typeToken = new TypeToken<List<CarRes>>() {
                            };
                            if (pageNum == 1){
                                carResList.clear();
                            }
                            carResList.addAll(gson.fromJson(message,typeToken.getType()));
                            adapter.notifyDataSetChanged();
                            if (carResList.size() == 0){
                                viewStub.setVisibility(View.VISIBLE);
                            }else {
                                viewStub.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (pageNum > 1) pageNum--;
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void onFault(String errorMsg) {
                    if (page != pageNum || !tab.equals(statue)) return;
                    if (pageNum == 1){
                        carResList.clear();
                        adapter.notifyDataSetChanged();

                    } else {
                        pageNum--;
                    }
                    if (carResList.size() == 0){
                        viewStub.setVisibility(View.VISIBLE);
                    }else {
                        viewStub.setVisibility(View.GONE);
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }));
        }
    }

    /**
     * On status 1 this sets the item's update flag and redraws the list; a failure shows errorMsg
     * in a toast and leaves the item unchanged.
     */
    private void goodsUpdateTime(CarRes carRes){
        RemoteAPI.goodsUpdateTime(carRes.getGoods_id(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1){
                        carRes.setUpdate(true);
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

    /**
     * Sends distribution_status ("upper" or "lower") for one listing as the current user. On
     * status 1 the item leaves the shown list, since List.remove(Object) drops the first element
     * equal to carRes. A malformed reply is only logged, and a failure shows errorMsg in a toast.
     */
    private void distributorUpper(CarRes carRes,String distribution_status){
        RemoteAPI.distributorUpper(carRes.getGoods_id(), UserHelp.getInstance().getUser_id(), distribution_status, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1){
                        carResList.remove(carRes);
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

    /**
     * Same flow as distributorUpper, used for role 1 and sending sale_status.
     */
    private void saleUpper(CarRes carRes,String sale_status){
        RemoteAPI.saleUpper(carRes.getGoods_id(), UserHelp.getInstance().getUser_id(), sale_status, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1){
                        carResList.remove(carRes);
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

    /**
     * On status 1 the listing is removed from carResList the same way as after a status change.
     */
    private void delCar(CarRes carRes){
        RemoteAPI.delCar(carRes.getGoods_id(), UserHelp.getInstance().getUser_id(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1){
                        carResList.remove(carRes);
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

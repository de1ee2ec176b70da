/*
 * Shows a paged, filterable list of distributors loaded through RemoteAPI, with group tabs built
 * from a second request. Each filter change (group tab, city picked in CityListActivity, text
 * returned by SearchActivity, the clear button or a sort choice) updates a field, sets pageNum to
 * 1 and calls getDistributor. getDistributor builds its query from those shared fields.
 * Pull-to-refresh reloads page 1 and load-more asks for the next page. Page 1 replaces the list
 * that the adapter shares with this activity, and later pages append to it.
 */
package com.c1350353627.kdr.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.constants.MyConstants;
import com.c1350353627.kdr.model.City;
import com.c1350353627.kdr.model.Distributor;
import com.c1350353627.kdr.model.DistributorLable;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.DealerListAdapter;
import com.c1350353627.kdr.ui.dialog.DistributorSortPopupWindow;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DealerListActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_back;
    private RadioGroup rg_tab;
    private LinearLayout layout_search;
    private TextView tv_search;
    private ImageView iv_clear;
    private LinearLayout layout_tab;
    private TextView tv_city;
    private TextView tv_sort;
    private ViewStub viewStub;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Filled in the same order as the tab buttons that getLable adds after the group's first
     * child, so the child at index j in rg_tab maps to labels.get(j-1).
     */
    private List<DistributorLable> labels=new ArrayList<>();
    /**
     * An empty string stands for the first tab, with no group. getDistributor sends this value on
     * every request, even when it is empty.
     */
    private String dgroup_id="";
    private RadioGroup.OnCheckedChangeListener radioGroupListener=new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // The loop restyles every child by its index and ignores the checked id i. The checked
            // button gets the indicator drawable and 14sp text, and every other button drops to
            // 12sp with no drawable.
            for (int j=0;j<rg_tab.getChildCount();j++) {
                RadioButton rb= (RadioButton) rg_tab.getChildAt(j);
                if(rb.isChecked()){
                    Drawable drawable = getResources().getDrawable(R.drawable.indicator);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    rb.setCompoundDrawables(null, null, null, drawable);
                    rb.setTextSize(14);
                    // For example, checking the third child (j=2) sends labels.get(1).getId() as
                    // dgroup_id, while the first child clears the group filter.
                    if(j==0){
                        dgroup_id="";
                    }else {
                        dgroup_id=labels.get(j-1).getId();
                    }
                    pageNum=1;
                    getDistributor();
                }else {
                    rb.setCompoundDrawables(null, null, null, null);
                    rb.setTextSize(12);
                }
            }
        }
    };

    private City city;
    private String distributor_name;
    /**
     * Each sort choice leaves exactly one of these three flags at 1 and the others at 0.
     * getDistributor sends only the flags that are non-zero, so the default request sorts by
     * update time.
     */
    private int updatetime=1;//按更新时间
    private int goods_num=0;//按车源
    private int distributor_time=0;//按入驻时间

    private List<Distributor> distributors=new ArrayList<>();
    private DealerListAdapter adapter;
    /**
     * getDistributor sends both values as strings, so after two load-mores the query carries
     * pageNumber "3" and pageSize "10".
     */
    private int pageSize=10;
    private int pageNum=1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dealer_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // While the city keeps this default name, getDistributor leaves store_province out of the
        // query.
        city=new City();
        city.setName("全国");

        initData();
    }

    @Override
    protected void initView() {
        iv_back= (ImageView) findViewById(R.id.iv_back);
        rg_tab= (RadioGroup) findViewById(R.id.rg_tab);
        layout_search= (LinearLayout) findViewById(R.id.layout_search);
        tv_search= (TextView) findViewById(R.id.tv_search);
        iv_clear= (ImageView) findViewById(R.id.iv_clear);
        layout_tab= (LinearLayout) findViewById(R.id.layout_tab);
        tv_city= (TextView) findViewById(R.id.tv_city);
        tv_sort= (TextView) findViewById(R.id.tv_sort);
        viewStub= (ViewStub) findViewById(R.id.viewStub);
        refreshLayout= (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView= (RecyclerView) findViewById(R.id.recyclerView);



        // The stub starts visible and stays that way until a reply leaves the list non-empty.
        viewStub.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(
                this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this , 5f)));
        adapter=new DealerListAdapter(this,distributors);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new DealerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle=new Bundle();
                // position can index distributors directly because the adapter was built on this
                // same list object.
                bundle.putString("distributor_id",distributors.get(position).getDistributor_id());
                startActivity(DealerShopActivity.class,bundle);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum=1;
                getDistributor();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number goes up before the request. If the request fails, the loaded
                // items are kept and pageNum moves back, so the next load-more asks for it again.
                pageNum=pageNum+1;
                getDistributor();
            }
        });


        rg_tab.setOnCheckedChangeListener(radioGroupListener);
        iv_back.setOnClickListener(this);
        layout_search.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        tv_city.setOnClickListener(tabListener);
        tv_sort.setOnClickListener(tabListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_search:
                Intent intent=new Intent(this,SearchActivity.class);
                intent.putExtra("isResult",true);
                // The search screen's answer comes back through onActivityResult under the SEARCH
                // code.
                startActivityForResult(intent,SEARCH);
                break;
            case R.id.iv_clear:
                // The empty string is treated like null by getDistributor's TextUtils.isEmpty
                // check, so the name filter is removed from the query.
                distributor_name="";
                tv_search.setText(distributor_name);
                iv_clear.setVisibility(View.GONE);
                pageNum=1;
                getDistributor();
                break;
        }
    }

    private final static int CITY=2;
    private final static int SEARCH=3;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave every filter as it was and send no request.
        if(resultCode==RESULT_OK){
            switch(requestCode){
                case CITY:
                    // Replaces the whole City object. If the returned name equals the default, the
                    // province filter disappears from the next query.
                    city= (City) data.getSerializableExtra("city");
                    tv_city.setText(city.getName());
                    pageNum=1;
                    getDistributor();
                    break;
                case SEARCH:
                    // The text comes from the "cartype_name" extra, and it also shows in the
                    // search box alongside the clear button.
                    distributor_name=data.getStringExtra("cartype_name");
                    tv_search.setText(distributor_name);
                    iv_clear.setVisibility(View.VISIBLE);
                    pageNum=1;
                    getDistributor();
                    break;
            }
        }
    }


    @Override
    protected void initData() {
        // The two requests run independently, so the distributor list can arrive before or after
        // the tabs are built.
        getLable();
        getDistributor();
    }
    //获取经销商分类
    private void getLable(){
        RemoteAPI.getDgroup(new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    int status=jsonObject.getInt("status");
                    // Only status 1 builds tabs; any other status leaves rg_tab with just its
                    // first child.
                    if(status==1){
                        String message=jsonObject.getString("message");
                        // addAll appends, so a second successful reply would add another set of
                        // labels and buttons after the first.
                        labels.addAll(new Gson().fromJson(message,new TypeToken<List<DistributorLable>>(){}.getType()));
                        for (DistributorLable label:labels) {
                            RadioButton rb_pop= (RadioButton) LayoutInflater.from(DealerListActivity.this).inflate(R.layout.item_zixun_label,rg_tab, false);
                            rb_pop.setText(label.getName());
                            // The button id is parsed from the label id. The checked-change
                            // listener does not rely on this id, since it works by child index.
                            rb_pop.setId(Integer.parseInt(label.getId()));
                            rg_tab.addView(rb_pop);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }));
    }
    //获取经销商列表
    private void getDistributor() {
        // A fresh map is built on every call, so a filter that has been cleared simply drops out
        // of the query.
        Map<String, String> map = new HashMap<>();
        map.put("pageSize", "" + pageSize);
        map.put("pageNumber", "" + pageNum);
        if (MyConstants.address != null) {
            // Only the first address line is sent, and only when MyConstants.address has been set.
            map.put("user_addr", MyConstants.address.getAddressLine(0));
        }
        map.put("dgroup_id", dgroup_id);
        if(!TextUtils.isEmpty(distributor_name)) {
            map.put("distributor_name", distributor_name);
        }
        // A null city or the default name means no province filter is sent.
        if(city!=null&&!city.getName().equals("全国")){
            map.put("store_province",city.getName());
        }
        // All three sort flags are checked separately. Because the sort callbacks set exactly one
        // flag, one sort key is sent.
        if(updatetime!=0){
            map.put("updatetime",""+updatetime);
        }
        if(goods_num!=0){
            map.put("goods_num",""+goods_num);
        }
        if(distributor_time!=0){
            map.put("distributor_time",""+distributor_time);
        }

        // Snapshot of the page this request asks for. For example, load-more sends page 2, then a
        // refresh sets pageNum to 1 and sends page 1; when the page-2 reply arrives, 2 != 1, so it
        // is ignored.
        final int page = pageNum;
        RemoteAPI.getDistributor(map, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                // A reply to an older request (pageNum changed since, e.g. by a refresh or a filter
                // change) is dropped; the newer request finishes the spinners.
                if (page != pageNum) return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        String message = jsonObject.getString("message");
                        List<Distributor> newdata = new Gson().fromJson(message, new TypeToken<List<Distributor>>() {
                        }.getType());
                        // Page 1 replaces the list, and any later page appends to it. Every caller
                        // that resets filters also sets pageNum to 1 first, and older replies are
                        // dropped above, so stale pages are never mixed with new results.
                        if(pageNum==1){
                            distributors.clear();
                        }
                        // The parsed list is merged into the list the adapter already holds, and
                        // notifyDataSetChanged then redraws every row.
                        distributors.addAll(newdata);
                        adapter.notifyDataSetChanged();
                        // The empty view follows the list size after the merge, so a later page
                        // that comes back empty still shows the rows already loaded.
                        if (distributors.size() == 0) {
                            viewStub.setVisibility(View.VISIBLE);
                        } else {
                            viewStub.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed rolls the page back just as onFault does, so
                    // the next load-more asks for the same page again.
                    if (pageNum > 1) pageNum--;
                }
                // Both finish calls run whichever gesture started the request; SmartRefreshLayout
                // ends whichever animation is active.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFault(String errorMsg) {
                if (page != pageNum) return;
                // A failed first-page load clears stale rows from the previous filter. A failed
                // later page keeps what is already on screen and moves pageNum back.
                if(pageNum==1){
                    distributors.clear();
                    adapter.notifyDataSetChanged();
                }
                // Page 1 is never decremented, so pageNum stays at least 1.
                if(pageNum>1) pageNum--;
                if (distributors.size() == 0) {
                    viewStub.setVisibility(View.VISIBLE);
                } else {
                    viewStub.setVisibility(View.GONE);
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        }));
    }
    /**
     * Handles the two header tabs. It first resets both to the grey, collapsed look, then
     * highlights the one that was clicked.
     */
    private View.OnClickListener tabListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Drawable drawable_toggle = getResources().getDrawable(R.mipmap.icon_toggle);
            drawable_toggle.setBounds(0, 0, drawable_toggle.getMinimumWidth(), drawable_toggle.getMinimumHeight());
            Drawable drawable_toggled = getResources().getDrawable(R.mipmap.icon_toggled);
            drawable_toggled.setBounds(0, 0, drawable_toggled.getMinimumWidth(), drawable_toggled.getMinimumHeight());

            // Both tabs are reset on each click, so only the tab just clicked stays orange with
            // the expanded icon.
            tv_city.setTextColor(Color.parseColor("#666666"));
            tv_city.setCompoundDrawables(null, null, drawable_toggle, null);
            tv_sort.setTextColor(Color.parseColor("#666666"));
            tv_sort.setCompoundDrawables(null, null, drawable_toggle, null);

            switch (v.getId()){
                case R.id.tv_city:
                    tv_city.setTextColor(Color.parseColor("#ff6d00"));
                    tv_city.setCompoundDrawables(null, null, drawable_toggled, null);

                    Bundle bundle=new Bundle();
                    bundle.putSerializable("city",city);
                    // The current city is passed along, and the chosen one comes back under the
                    // CITY code.
                    startActivityForResult(CityListActivity.class,bundle,CITY);
                    break;
                case R.id.tv_sort:
                    tv_sort.setTextColor(Color.parseColor("#ff6d00"));
                    tv_sort.setCompoundDrawables(null, null, drawable_toggled, null);

                    // The popup gets the current three flags. Each of its callbacks overwrites all
                    // three flags, updates the tab label and reloads from page 1.
                    DistributorSortPopupWindow distributorSortPopupWindow=new DistributorSortPopupWindow(DealerListActivity.this,updatetime,goods_num,distributor_time);
                    distributorSortPopupWindow.setOnClickListener(new DistributorSortPopupWindow.OnClickListener() {
                        @Override
                        public void updateTime() {
                            updatetime=1;
                            goods_num=0;
                            distributor_time=0;
                            tv_sort.setText("更新时间");
                            pageNum=1;
                            getDistributor();
                        }

                        @Override
                        public void goodsNum() {
                            updatetime=0;
                            goods_num=1;
                            distributor_time=0;
                            tv_sort.setText("车辆源");
                            pageNum=1;
                            getDistributor();
                        }

                        @Override
                        public void distributorTime() {
                            updatetime=0;
                            goods_num=0;
                            distributor_time=1;
                            tv_sort.setText("入驻时间");
                            pageNum=1;
                            getDistributor();
                        }
                    });
                    // The popup drops down below the tab row, directly over the list.
                    distributorSortPopupWindow.showAsDropDown(layout_tab);
                    break;
            }
        }
    };
}

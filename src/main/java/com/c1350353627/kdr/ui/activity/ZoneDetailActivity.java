/*
 * Shows one zone's banner and a paged, filterable list of cars whose id comes from the launching
 * intent, and reloads the list whenever a filter, sort, city, search term or refresh changes the
 * shared query fields. The tab handlers, label-delete handler, result handler and refresh/reset
 * paths all edit the same fields (brand, carSeries, city, freights, years, strict, goods_time,
 * cartype_actual, cartype_name). Each of them then sets pageNum to 1 and calls getCar, which turns
 * those fields into request parameters. Its reply replaces the product list on page 1 and appends
 * on later pages. The list's display mode is saved in shared preferences and restored by
 * setShowType.
 */
package com.c1350353627.kdr.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.BannerBean;
import com.c1350353627.kdr.model.Brand;
import com.c1350353627.kdr.model.CarSeries;
import com.c1350353627.kdr.model.City;
import com.c1350353627.kdr.model.FilterLable;
import com.c1350353627.kdr.model.FilterOption;
import com.c1350353627.kdr.model.Product;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.FilterLableAdapter;
import com.c1350353627.kdr.ui.adapter.MyBannerAdapter;
import com.c1350353627.kdr.ui.adapter.ProductListAdapter;
import com.c1350353627.kdr.ui.dialog.FilterDialog;
import com.c1350353627.kdr.ui.dialog.SortPopupWindow;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.utils.SharedPreferenceUtils;
import com.c1350353627.kdr.widgets.GridDividerItemDecoration;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;
import com.c1350353627.kdr.widgets.flowlayout.FlowLayoutManager;
import com.c1350353627.kdr.widgets.flowlayout.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the fixed buttons (back, reset, search bar, clear, display mode) through onClick, while
 * the four tab headers share tabListener.
 */
public class ZoneDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Zone id from the intent, sent as the banner request id and as the page_id parameter of every
     * car request.
     */
    private String column_id;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A City carrying only the default name is treated by getCar as "no province filter", so
        // the first request is not limited by region.
        city = new City();
        city.setName("全国");
        // Loads the banner and the first page of cars for the zone.
        initData();
    }

    @Override
    protected void getIntentData() {
        // Both values come from the intent extras, so the launching intent has to carry an extras
        // bundle; getExtras() returns null when none were put.
        column_id = getIntent().getExtras().getString("column_id");
        title = getIntent().getExtras().getString("title");
    }

    private ImageView iv_back;
    private Banner banner;
    private MyBannerAdapter bannerAdapter;
    private LinearLayout layout_search;
    private TextView tv_search;
    private ImageView iv_clear;
    private LinearLayout layout_tab;
    private TextView tv_brand;
    private TextView tv_filter;
    private TextView tv_city;
    private TextView tv_sort;
    private LinearLayout layout_filter_lable;
    private RecyclerView rv_filter_lable;
    private FilterLableAdapter filterLableAdapter;
    private LinearLayout layout_reset;
    private ImageView iv_show_type;
    private ViewStub viewStub;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView.ItemDecoration divider;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private ProductListAdapter productListAdapter;

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        banner = findViewById(R.id.banner);
        layout_search = findViewById(R.id.layout_search);
        tv_search = findViewById(R.id.tv_search);
        iv_clear = findViewById(R.id.iv_clear);
        layout_tab = findViewById(R.id.layout_tab);
        tv_brand = findViewById(R.id.tv_brand);
        tv_filter = findViewById(R.id.tv_filter);
        tv_city = findViewById(R.id.tv_city);
        tv_sort = findViewById(R.id.tv_sort);
        layout_filter_lable = findViewById(R.id.layout_filter_lable);
        rv_filter_lable = findViewById(R.id.rv_filter_lable);
        layout_reset = findViewById(R.id.layout_reset);
        iv_show_type = findViewById(R.id.iv_show_type);
        viewStub = findViewById(R.id.viewStub);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);

        // The empty-state stub starts visible and is hidden by getCar once a page comes back with
        // at least one product.
        viewStub.setVisibility(View.VISIBLE);

        // Active filters appear as removable chips in a flow layout spaced 2dp apart, backed by
        // the same filterLables list the activity edits.
        rv_filter_lable.setLayoutManager(new FlowLayoutManager());
        rv_filter_lable.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this,2)));
        filterLableAdapter = new FilterLableAdapter(this,filterLables);
        rv_filter_lable.setAdapter(filterLableAdapter);
        // A chip's type says which filter it mirrors: 1 brand and series, 2 one freight option, 3
        // one year option, 4 the strict choice. Deleting a chip clears the matching filter and
        // then reloads from page 1.
        filterLableAdapter.setOnItemDeleteListener(new FilterLableAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(FilterLable filterLable) {
                if (filterLable.getType() == 1){
                    brand = null;
                    carSeries = null;
                    tv_brand.setText("品牌");
                }else if (filterLable.getType() == 2){
                    // Removes every freight option whose name equals the chip's name, so
                    // duplicates with that name all go, not just the first.
                    Iterator<FilterOption> iterator = freights.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getName().equals(filterLable.getName())){
                            iterator.remove();
                        }
                    }
                }else if (filterLable.getType() == 3){
                    Iterator<FilterOption> iterator = years.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getName().equals(filterLable.getName())){
                            iterator.remove();
                        }
                    }
                }else if (filterLable.getType() == 4){
                    // -1 is the value getCar reads as "no strict parameter".
                    strict = -1;
                }
                // The chip is removed after its filter is cleared, and the chip bar is hidden once
                // no chips remain.
                filterLables.remove(filterLable);
                filterLableAdapter.notifyDataSetChanged();
                if (filterLables.size() == 0){
                    layout_filter_lable.setVisibility(View.GONE);
                }
                pageNum = 1;
                getCar();
            }
        });
        // Both layout managers are made once and swapped by setShowType and changeShowType. The
        // grid uses 2 columns.
        gridLayoutManager = new GridLayoutManager(this,2);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // This linear divider is removed again in setShowType, which installs the decoration that
        // matches the saved mode.
        divider = new LinearDividerItemDecoration(this,LinearLayoutManager.VERTICAL,DensityUtil.dip2px(this,2),getResources().getColor(R.color.bg_default));
        recyclerView.addItemDecoration(divider);
        productListAdapter = new ProductListAdapter(this,products);
        recyclerView.setAdapter(productListAdapter);
        // Applies the saved display mode to the icon, layout manager, divider and adapter type
        // before any data arrives.
        setShowType();

        // Pull-to-refresh resets brand, city, sort and the dialog filters to their defaults and
        // drops all chips. The search term in cartype_name is kept and still sent.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                brand = null;
                carSeries = null;
                tv_brand.setText("品牌");
                city = new City();
                city.setName("全国");
                tv_city.setText("全国");
                goods_time = 0;
                cartype_actual = 0;
                tv_sort.setText("排序");
                freights.clear();
                years.clear();
                strict = -1;
                filterLables.clear();
                filterLableAdapter.notifyDataSetChanged();
                layout_filter_lable.setVisibility(View.GONE);

                pageNum = 1;
                getCar();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number goes up before the request and back down if it fails. The
                // success handler then appends rather than replaces, because pageNum is no longer 1.
                pageNum++;
                getCar();
            }
        });

        iv_back.setOnClickListener(this);
        layout_reset.setOnClickListener(this);
        layout_search.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        iv_show_type.setOnClickListener(this);
        tv_brand.setOnClickListener(tabListener);
        tv_filter.setOnClickListener(tabListener);
        tv_city.setOnClickListener(tabListener);
        tv_sort.setOnClickListener(tabListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            // Reset clears only what has chips (brand and the dialog filters); city, sort order
            // and search term stay as they are.
            case R.id.layout_reset:
                brand = null;
                carSeries = null;
                tv_brand.setText("品牌");
                freights.clear();
                years.clear();
                strict = -1;
                filterLables.clear();
                filterLableAdapter.notifyDataSetChanged();
                layout_filter_lable.setVisibility(View.GONE);

                pageNum = 1;
                getCar();
                break;
            case R.id.layout_search:
                Intent intent = new Intent(this,SearchActivity.class);
                intent.putExtra("isResult",true);
                // The chosen term comes back in onActivityResult under request code SEARCH.
                startActivityForResult(intent,SEARCH);
                break;
            case R.id.iv_clear:
                // An empty name is skipped by getCar's isEmpty check, so the next request has no
                // cartype_name parameter.
                cartype_name = "";
                tv_search.setText(cartype_name);
                iv_clear.setVisibility(View.GONE);

                pageNum = 1;
                getCar();
                break;
            case R.id.iv_show_type:
                changeShowType();
                break;
        }
    }

    /**
     * Request codes that onActivityResult uses to tell which picker returned.
     */
    private static final int BRAND = 1;
    private static final int CITY = 2;
    private static final int SEARCH = 3;
    private String cartype_name;
    private Brand brand;
    private CarSeries carSeries;
    private City city;
    /**
     * The freight and year choices last confirmed in FilterDialog. They are passed back into the
     * next dialog so it opens with them.
     */
    private List<FilterOption> freights = new ArrayList<>();
    /**
     * -1 leaves strict out of the request. 0 and 1 are sent and each adds its own type-4 chip.
     */
    private int strict;
    private List<FilterOption> years = new ArrayList<>();
    /**
     * Sort codes set only by the sort popup: goods_time 1 sorts by publish time, cartype_actual 2
     * by lowest price and 1 by highest. 0 in either means the parameter is not sent.
     */
    private int goods_time;
    private int cartype_actual;
    /**
     * Chips shown in rv_filter_lable. It holds at most one type-1 chip, plus one chip per freight
     * or year option and at most one type-4 chip.
     */
    private List<FilterLable> filterLables = new ArrayList<>();
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing and does not reload.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case BRAND:
                    brand = (Brand) data.getSerializableExtra("brand");
                    carSeries = (CarSeries) data.getSerializableExtra("carSeries");
                    tv_brand.setText(brand.getBrand_name());
                    // Drops any earlier brand chip before adding the new one, so picking a second
                    // brand replaces the first chip instead of adding another.
                    Iterator<FilterLable> iterator = filterLables.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getType() == 1){
                            iterator.remove();
                        }
                    }
                    filterLables.add(new FilterLable(brand.getBrand_name(),1));
                    filterLableAdapter.notifyDataSetChanged();
                    layout_filter_lable.setVisibility(View.VISIBLE);
                    pageNum = 1;
                    getCar();
                    break;
                case CITY:
                    // City only updates the tab text and gets no chip, so neither chip deletion
                    // nor reset touches it. Only pull-to-refresh restores the default.
                    city = (City) data.getSerializableExtra("city");
                    tv_city.setText(city.getName());
                    pageNum = 1;
                    getCar();
                    break;
                case SEARCH:
                    cartype_name = data.getStringExtra("cartype_name");
                    tv_search.setText(cartype_name);
                    iv_clear.setVisibility(View.VISIBLE);
                    pageNum = 1;
                    getCar();
                    break;
            }
        }
    }

    /**
     * Every tap first greys all four tabs and gives each the closed arrow, then highlights only
     * the tapped tab with the open arrow before opening its picker.
     */
    private View.OnClickListener tabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Drawable toggle = getResources().getDrawable(R.mipmap.icon_toggle);
            // Bounds are set because setCompoundDrawables draws a drawable at its own bounds.
            // Unbounded drawables would be laid out with zero size.
            toggle.setBounds(0, 0, toggle.getMinimumWidth(), toggle.getMinimumHeight());
            Drawable toggled = getResources().getDrawable(R.mipmap.icon_toggled);
            toggled.setBounds(0, 0, toggled.getMinimumWidth(), toggled.getMinimumHeight());
            tv_brand.setTextColor(Color.parseColor("#666666"));
            tv_brand.setCompoundDrawables(null, null, toggle, null);
            tv_filter.setTextColor(Color.parseColor("#666666"));
            tv_filter.setCompoundDrawables(null, null, toggle, null);
            tv_city.setTextColor(Color.parseColor("#666666"));
            tv_city.setCompoundDrawables(null, null, toggle, null);
            tv_sort.setTextColor(Color.parseColor("#666666"));
            tv_sort.setCompoundDrawables(null, null, toggle, null);
            switch (v.getId()) {
                case R.id.tv_brand:
                    tv_brand.setTextColor(Color.parseColor("#ff6d00"));
                    tv_brand.setCompoundDrawables(null, null, toggled, null);
                    startActivityForResult(ChooseBrandActivity.class,null,BRAND);
                    break;
                case R.id.tv_filter:
                    tv_filter.setTextColor(Color.parseColor("#ff6d00"));
                    tv_filter.setCompoundDrawables(null, null, toggled, null);

                    // The dialog is built from the current freights, years and strict so it opens
                    // with the last confirmed choices.
                    FilterDialog filterDialog = new FilterDialog(ZoneDetailActivity.this,freights,years,strict);
                    filterDialog.setOnCheckedListener(new FilterDialog.OnCheckedListener() {
                        @Override
                        public void itemChecked(List<FilterOption> freights, List<FilterOption> years, int strict) {
                            ZoneDetailActivity.this.freights.clear();
                            ZoneDetailActivity.this.freights.addAll(freights);
                            ZoneDetailActivity.this.years.clear();
                            ZoneDetailActivity.this.years.addAll(years);
                            ZoneDetailActivity.this.strict = strict;

                            // Keeps the brand chip and rebuilds all others from the confirmed
                            // choices. For example, two freights, one year and strict 1 yield
                            // chips of types 2, 2, 3 and 4 after any type-1 chip.
                            Iterator<FilterLable> iterator = filterLables.iterator();
                            while (iterator.hasNext()) {
                                if (iterator.next().getType() != 1)
                                    iterator.remove();
                            }
                            for (FilterOption freight : freights) {
                                filterLables.add(new FilterLable(freight.getName(),2));
                            }
                            for (FilterOption year : years) {
                                filterLables.add(new FilterLable(year.getName(),3));
                            }
                            // Any strict value other than 0 or 1 adds no type-4 chip.
                            if (strict == 0)
                                filterLables.add(new FilterLable("全部车源",4));
                            if (strict == 1)
                                filterLables.add(new FilterLable("严选好车",4));

                            filterLableAdapter.notifyDataSetChanged();
                            if (filterLables.size() > 0){
                                layout_filter_lable.setVisibility(View.VISIBLE);
                            }else {
                                layout_filter_lable.setVisibility(View.GONE);
                            }
                            pageNum = 1;
                            getCar();
                        }
                    });
                    filterDialog.show();
                    break;
                case R.id.tv_city:
                    tv_city.setTextColor(Color.parseColor("#ff6d00"));
                    tv_city.setCompoundDrawables(null, null, toggled, null);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("city",city);
                    startActivityForResult(CityListActivity.class,bundle,CITY);
                    break;
                case R.id.tv_sort:
                    tv_sort.setTextColor(Color.parseColor("#ff6d00"));
                    tv_sort.setCompoundDrawables(null, null, toggled, null);
                    // The popup gets the current sort codes so it can show which order is active.
                    SortPopupWindow sortPopupWindow = new SortPopupWindow(ZoneDetailActivity.this,goods_time,cartype_actual);
                    sortPopupWindow.setOnClickListener(new SortPopupWindow.OnClickListener() {
                        @Override
                        public void publishTime() {
                            // Each sort choice sets one code and zeroes the other, so at most one
                            // sort parameter reaches getCar.
                            goods_time = 1;
                            cartype_actual = 0;
                            tv_sort.setText("发布时间");
                            pageNum = 1;
                            getCar();
                        }

                        @Override
                        public void priceLower() {
                            goods_time = 0;
                            cartype_actual = 2;
                            tv_sort.setText("价格最低");
                            pageNum = 1;
                            getCar();
                        }

                        @Override
                        public void priceUpper() {
                            goods_time = 0;
                            cartype_actual = 1;
                            tv_sort.setText("价格最高");
                            pageNum = 1;
                            getCar();
                        }
                    });
                    sortPopupWindow.showAsDropDown(layout_tab);
                    break;
            }
        }
    };

    private void setShowType() {
        // Mode 0 is a two-column grid, 1 a list, 2 a list with the nopic icon. When nothing was
        // saved, mode 1 is used.
        int showType = (int) SharedPreferenceUtils.get(this, "showType", 1);
        // The old decoration is removed before a new one is added. Otherwise each switch would
        // stack another divider on the RecyclerView.
        recyclerView.removeItemDecoration(divider);
        if (showType == 0){
            iv_show_type.setImageResource(R.mipmap.icon_list_card);
            recyclerView.setLayoutManager(gridLayoutManager);
            divider = new GridDividerItemDecoration(DensityUtil.dip2px(this,4),DensityUtil.dip2px(this,5),getResources().getColor(R.color.bg_default));
            recyclerView.addItemDecoration(divider);
        }else if (showType == 1){
            iv_show_type.setImageResource(R.mipmap.icon_list_table);
            recyclerView.setLayoutManager(linearLayoutManager);
            divider = new LinearDividerItemDecoration(this,LinearLayoutManager.VERTICAL,DensityUtil.dip2px(this,2),getResources().getColor(R.color.bg_default));
            recyclerView.addItemDecoration(divider);
        }else if (showType == 2){
            iv_show_type.setImageResource(R.mipmap.icon_list_nopic);
            recyclerView.setLayoutManager(linearLayoutManager);
            divider = new LinearDividerItemDecoration(this,LinearLayoutManager.VERTICAL,DensityUtil.dip2px(this,2),getResources().getColor(R.color.bg_default));
            recyclerView.addItemDecoration(divider);
        }
        productListAdapter.setType(showType);
        productListAdapter.notifyDataSetChanged();
    }

    /**
     * Each tap moves the mode from 1 to 0, 0 to 2 and 2 back to 1, swapping the layout manager and
     * divider to match and saving the new mode for setShowType on the next launch.
     */
    private void changeShowType(){
        recyclerView.removeItemDecoration(divider);
        if (productListAdapter.getType() == 0){
            iv_show_type.setImageResource(R.mipmap.icon_list_nopic);
            productListAdapter.setType(2);
            recyclerView.setLayoutManager(linearLayoutManager);
            divider = new LinearDividerItemDecoration(this,LinearLayoutManager.VERTICAL,DensityUtil.dip2px(this,2),getResources().getColor(R.color.bg_default));
            recyclerView.addItemDecoration(divider);
            productListAdapter.notifyDataSetChanged();
            SharedPreferenceUtils.put(this, "showType", 2);
        }else if (productListAdapter.getType() == 1){
            iv_show_type.setImageResource(R.mipmap.icon_list_card);
            productListAdapter.setType(0);
            recyclerView.setLayoutManager(gridLayoutManager);
            divider = new GridDividerItemDecoration(DensityUtil.dip2px(this,4),DensityUtil.dip2px(this,5),getResources().getColor(R.color.bg_default));
            recyclerView.addItemDecoration(divider);
            productListAdapter.notifyDataSetChanged();
            SharedPreferenceUtils.put(this, "showType", 0);
        }else if (productListAdapter.getType() == 2){
            iv_show_type.setImageResource(R.mipmap.icon_list_table);
            productListAdapter.setType(1);
            recyclerView.setLayoutManager(linearLayoutManager);
            divider = new LinearDividerItemDecoration(this,LinearLayoutManager.VERTICAL,DensityUtil.dip2px(this,2),getResources().getColor(R.color.bg_default));
            recyclerView.addItemDecoration(divider);
            productListAdapter.notifyDataSetChanged();
            SharedPreferenceUtils.put(this, "showType", 1);
        }
    }

    private List<Product> products = new ArrayList<>();
    /**
     * Each request asks for 10 items. pageNum is the 1-based page of the request in flight, and
     * callers set it to 1 to restart the list.
     */
    private int pageSize = 10,pageNum = 1;
    @Override
    protected void initData() {
        getBannner();
        getCar();
    }

    private void getBannner(){
        RemoteAPI.getBannner(column_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Only a reply with status 1 is used. Any other status leaves the banner
                    // unchanged.
                    if (object.getInt("status") == 1){
                        String message = object.getString("message");
                        Gson gson = new Gson();
                        // The message field holds a JSON array encoded as a string, so it is
                        // parsed again by Gson into banner beans.
                        List<BannerBean> bannerBeans = gson.fromJson(message,new TypeToken<List<BannerBean>>(){}.getType());
                        bannerAdapter = new MyBannerAdapter(ZoneDetailActivity.this,bannerBeans);
                        banner.setAdapter(bannerAdapter);
                        banner.setIndicator(new CircleIndicator(ZoneDetailActivity.this));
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

    private void getCar() {
        Map<String,String> map = new HashMap<>();
        // page_id, pageSize and pageNumber are sent on every request. Each other key is added only
        // when its filter is set.
        map.put("page_id",column_id + "");
        map.put("pageSize",pageSize + "");
        map.put("pageNumber",pageNum + "");
        if (!TextUtils.isEmpty(cartype_name))
            map.put("cartype_name",cartype_name);
        // The brand filter is sent only when both brand and series came back from the brand
        // picker.
        if (brand != null && carSeries != null){
            map.put("goods_brand_id",brand.getBrand_id());
            map.put("goods_audi_id",carSeries.getAudi_id());
        }
        // A city with the default name sends no store_province. Any other city sends its code.
        if (city != null && !city.getName().equals("全国"))
            map.put("store_province",city.getCode());
        if (goods_time != 0)
            map.put("goods_time",goods_time + "");
        if (cartype_actual != 0)
            map.put("cartype_actual",cartype_actual + "");
        // Freight names are joined with commas after the characters 规 and 版 are stripped from
        // each. For example, options "X规" and "Y版" become "X,Y".
        String freightsString = "";
        for (int i = 0; i < freights.size(); i++) {
            FilterOption filterOption = freights.get(i);
            if (i == 0)
                freightsString += filterOption.getName().replace("规","").replace("版","");
            else
                freightsString += "," + filterOption.getName().replace("规","").replace("版","");
        }
        if (!TextUtils.isEmpty(freightsString))
            map.put("cartype_freight",freightsString + "");
        String yearsString = "";
        for (int i = 0; i < years.size(); i++) {
            FilterOption filterOption = years.get(i);
            if (i == 0)
                yearsString += filterOption.getName();
            else
                yearsString += "," + filterOption.getName();
        }
        if (!TextUtils.isEmpty(yearsString))
            map.put("cartype_year",yearsString + "");
        // Strict is sent for 0 and 1. The -1 set by every reset path leaves it out.
        if (strict >= 0)
            map.put("strict",strict + "");
        final int page = pageNum;
        RemoteAPI.getCar(map, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }
            @Override
            public void onSuccess(String result) {
                // A reply to an older request (pageNum changed since, e.g. by a filter change) is
                // dropped; the newer request finishes the spinners.
                if (page != pageNum) return;
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("status") == 1){
                        String message = object.getString("message");
                        Gson gson = new Gson();
                        List<Product> products = gson.fromJson(message,new TypeToken<List<Product>>(){}.getType());
                        // Page 1 replaces the list, so a new filter never mixes with old results.
                        // Later pages append.
                        if (pageNum == 1)
                            ZoneDetailActivity.this.products.clear();
                        ZoneDetailActivity.this.products.addAll(products);
                        productListAdapter.notifyDataSetChanged();

                        // The empty-state stub reflects the whole accumulated list, not just this
                        // page.
                        if (ZoneDetailActivity.this.products.size() == 0){
                            viewStub.setVisibility(View.VISIBLE);
                        }else {
                            viewStub.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed rolls back a load-more page so the next
                    // load-more asks for it again.
                    if (pageNum > 1) pageNum--;
                }
                // Both spinners are stopped whatever the outcome, including a status other than 1,
                // which leaves the list and pageNum as they were.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
            @Override
            public void onFault(String errorMsg) {
                if (page != pageNum) return;
                // A failed first-page load empties the list so results from the previous filters
                // are not shown. A failed later page keeps what is already loaded and is asked for
                // again by the next load-more.
                if (pageNum == 1){
                    products.clear();
                    productListAdapter.notifyDataSetChanged();
                }
                // Rolls back the load-more page so it is requested again. Page 1 is never
                // decremented.
                if (pageNum > 1) pageNum--;
                if (ZoneDetailActivity.this.products.size() == 0){
                    viewStub.setVisibility(View.VISIBLE);
                }else {
                    viewStub.setVisibility(View.GONE);
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        }));
    }

    @Override
    protected void setStatusBar() {
        // Paints the status bar white with alpha 0.
        StatusBarUtil.setColor(this,Color.WHITE,0);
    }

    @Override
    protected int getLayoutId() {
        // Layout holding the banner, search bar, tabs, chip bar, empty-state stub and refreshable
        // list found in initView.
        return R.layout.activity_zone_detail;
    }
}

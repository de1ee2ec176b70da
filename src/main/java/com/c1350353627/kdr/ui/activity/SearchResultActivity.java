/*
 * Shows a paged product list from RemoteAPI.search, filtered by search text, brand and series,
 * city, sort order, freight and year options and a strict flag. Each control that changes a
 * criterion updates its field, sets pageNum back to 1 and calls initData, which builds the whole
 * request from the current fields; load-more only increments pageNum. The filterLables list
 * mirrors the active brand, freight, year and strict choices as removable chips, and deleting a
 * chip clears the matching field. The list has three layouts, chosen from the persisted showType
 * preference and cycled with iv_show_type.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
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

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the shared click listener for the four tab TextViews; every other view gets its own
 * anonymous listener in initView.
 */
public class SearchResultActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back, iv_clear, iv_show_type;
    private TextView tv_search, tv_brand, tv_filter, tv_city, tv_sort;
    private LinearLayout layout_search, layout_tab, layout_filter_lable, layout_reset;
    private RecyclerView rv_filter_lable;
    /**
     * Renders filterLables as chips and is handed that same list, so the activity edits the list
     * in place and then calls notifyDataSetChanged.
     */
    private FilterLableAdapter filterLableAdapter;

    private RecyclerView recyclerView;
    private ViewStub viewStub;
    private SmartRefreshLayout refreshLayout;
    /**
     * Holds the same products list that initData clears and appends to.
     */
    private ProductListAdapter productListAdapter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Search text; initData sends it as cartype_name only when it is non-empty.
     */
    private String cartype_name;
    /**
     * Sort flag; a nonzero value is sent as goods_time, and the publish-time sort sets it to 1.
     */
    private int goods_time = 1;
    /**
     * Price sort: 2 for lowest first, 1 for highest first, 0 for none, which initData leaves out
     * of the request.
     */
    private int cartype_actual;

    /**
     * The default city named 全国 sends no province filter; any other city sends its code.
     */
    private City city;
    private Brand brand;
    private CarSeries carSeries;
    /**
     * Chosen freight options; initData joins their names into cartype_freight.
     */
    private List<FilterOption> freights = new ArrayList<>();
    private List<FilterOption> years = new ArrayList<>();
    /**
     * A negative value leaves strict out of the request, while 0 or 1 is sent as is; the intent
     * default is 0.
     */
    private int strict;
    /**
     * When true, both resets put strict back to 1 instead of -1, and the filter dialog adds no
     * strict chip.
     */
    private boolean isYanxun = false;
    /**
     * Chip type codes: 1 brand, 2 freight, 3 year, 4 strict; the delete handler and the rebuild
     * code both rely on them.
     */
    private List<FilterLable> filterLables = new ArrayList<>();

    private List<Product> products = new ArrayList<>();
    private int pageSize = 10;
    /**
     * One-based page index; page 1 replaces the product list and later pages append to it.
     */
    private int pageNum = 1;

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     */
    private static final int BRAND = 1;
    private static final int CITY = 2;
    private static final int SEARCH = 3;

    /**
     * Kept so the current decoration can be removed before a layout swap; otherwise each swap
     * would stack another divider.
     */
    private RecyclerView.ItemDecoration divider;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        cartype_name = intent.getStringExtra("cartype_name");
        // With no extra this is 0, so initData sends no goods_time.
        goods_time = intent.getIntExtra("goods_time", 0);
        // With no extra this is 0, which is still sent as strict=0 because only negative values
        // are skipped.
        strict = intent.getIntExtra("strict", 0);
        isYanxun = intent.getBooleanExtra("isYanxun", false);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.WHITE, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default city is set before the first request so that it carries no province filter.
        city = new City();
        city.setName("全国");
        // Sends the first page using whatever criteria the intent supplied.
        initData();
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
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
        // The empty-state view shows until a successful reply brings at least one product.
        viewStub.setVisibility(View.VISIBLE);

        // The clear button appears only when there is search text to clear.
        if (TextUtils.isEmpty(cartype_name)) {
            iv_clear.setVisibility(View.GONE);
        } else {
            tv_search.setText(cartype_name);
            iv_clear.setVisibility(View.VISIBLE);
        }
        // The flow layout wraps the chips onto as many rows as they need.
        rv_filter_lable.setLayoutManager(new FlowLayoutManager());
        rv_filter_lable.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 2)));
        filterLableAdapter = new FilterLableAdapter(this, filterLables);
        rv_filter_lable.setAdapter(filterLableAdapter);
        filterLableAdapter.setOnItemDeleteListener(new FilterLableAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(FilterLable filterLable) {
                // A brand chip clears both brand and carSeries, since initData sends the brand
                // parameters only as a pair.
                if (filterLable.getType() == 1) {
                    brand = null;
                    carSeries = null;
                    tv_brand.setText("品牌");
                } else if (filterLable.getType() == 2) {
                    // Removes the first freight option whose name matches the chip; the break ends
                    // the loop right after the removal, so the for-each iterator never steps over
                    // the changed list.
                    for (FilterOption fo : freights) {
                        if (fo.getName().equals(filterLable.getName())) {
                            freights.remove(fo);
                            break;
                        }
                    }
                } else if (filterLable.getType() == 3) {
                    for (FilterOption fo : years) {
                        if (fo.getName().equals(filterLable.getName())) {
                            years.remove(fo);
                            break;
                        }
                    }
                } else if (filterLable.getType() == 4) {
                    // A negative strict drops the strict parameter from the next request.
                    strict = -1;
                }
                filterLables.remove(filterLable);
                filterLableAdapter.notifyDataSetChanged();
                // The chip row hides once its last chip is gone.
                if (filterLables.size() == 0) {
                    layout_filter_lable.setVisibility(View.GONE);
                }
                pageNum = 1;
                initData();
            }
        });
        // Both managers are created once and reused; setShowType and changeShowType swap between
        // them.
        gridLayoutManager = new GridLayoutManager(this, 2);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        divider = new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 2), getResources().getColor(R.color.bg_default));
        recyclerView.addItemDecoration(divider);
        productListAdapter = new ProductListAdapter(this, products);
        recyclerView.setAdapter(productListAdapter);
        // Applies the stored layout, replacing the linear divider added just above if the grid is
        // chosen.
        setShowType();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh clears every criterion except the search text, including city
                // and sort, which layout_reset keeps.
                brand = null;
                carSeries = null;
                tv_brand.setText("品牌");
                city = new City();
                city.setName("全国");
                tv_city.setText("全国");
                // With both sort fields at 0, initData sends neither sort parameter.
                goods_time = 0;
                cartype_actual = 0;
                tv_sort.setText("排序");
                freights.clear();
                years.clear();
                // In Yanxun mode the reset keeps strict at 1 so the filter stays on; otherwise -1
                // removes it.
                if(isYanxun){
                    strict=1;
                }else{
                    strict = -1;
                }
                filterLables.clear();
                filterLableAdapter.notifyDataSetChanged();
                layout_filter_lable.setVisibility(View.GONE);
                pageNum = 1;
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the next page; initData steps pageNum back if that page fails.
                pageNum++;
                initData();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Reset clears brand, freight, year and strict, but leaves city, sort and search text as
        // they are.
        layout_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brand = null;
                carSeries = null;
                tv_brand.setText("品牌");
                freights.clear();
                years.clear();
                if(isYanxun){
                    strict=1;
                }else{
                    strict = -1;
                }
                filterLables.clear();
                filterLableAdapter.notifyDataSetChanged();
                layout_filter_lable.setVisibility(View.GONE);
                pageNum = 1;
                initData();
            }
        });
        layout_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SearchActivity is opened with isResult set; the chosen name comes back through
                // onActivityResult under SEARCH.
                Intent intent = new Intent(SearchResultActivity.this, SearchActivity.class);
                intent.putExtra("isResult", true);
                startActivityForResult(intent, SEARCH);
            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty string makes initData omit cartype_name, so the search widens to all
                // names.
                cartype_name = "";
                tv_search.setText(cartype_name);
                iv_clear.setVisibility(View.GONE);
                pageNum = 1;
                initData();
            }
        });
        iv_show_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeShowType();
            }
        });
        tv_brand.setOnClickListener(this);
        tv_filter.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        tv_sort.setOnClickListener(this);
    }

    /**
     * Reads showType from preferences (default 1) and applies it: 0 is a two-column grid, 1 and 2
     * are vertical lists; the adapter gets the same type so its rows match.
     */
    private void setShowType() {
        int showType = (int) SharedPreferenceUtils.get(this, "showType", 1);
        // The old decoration must come off first so that only one divider is attached after the
        // swap.
        recyclerView.removeItemDecoration(divider);
        if (showType == 0) {
            iv_show_type.setImageResource(R.mipmap.icon_list_card);
            recyclerView.setLayoutManager(gridLayoutManager);
            divider = new GridDividerItemDecoration(DensityUtil.dip2px(this, 4), DensityUtil.dip2px(this, 5), getResources().getColor(R.color.bg_default));
            recyclerView.addItemDecoration(divider);
        } else if (showType == 1) {
            iv_show_type.setImageResource(R.mipmap.icon_list_table);
            recyclerView.setLayoutManager(linearLayoutManager);
            divider = new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 2), getResources().getColor(R.color.bg_default));
            recyclerView.addItemDecoration(divider);
        } else if (showType == 2) {
            iv_show_type.setImageResource(R.mipmap.icon_list_nopic);
            recyclerView.setLayoutManager(linearLayoutManager);
            divider = new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 2), getResources().getColor(R.color.bg_default));
            recyclerView.addItemDecoration(divider);
        }
        productListAdapter.setType(showType);
        productListAdapter.notifyDataSetChanged();
    }

    /**
     * Cycles the adapter's type 1 → 0 → 2 → 1, that is linear list, grid, then the other linear
     * list, swapping manager, divider and icon, and stores each new type so setShowType restores
     * it next time.
     */
    private void changeShowType() {
        recyclerView.removeItemDecoration(divider);
        if (productListAdapter.getType() == 0) {
            iv_show_type.setImageResource(R.mipmap.icon_list_nopic);
            productListAdapter.setType(2);
            recyclerView.setLayoutManager(linearLayoutManager);
            divider = new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 2), getResources().getColor(R.color.bg_default));
            recyclerView.addItemDecoration(divider);
            productListAdapter.notifyDataSetChanged();
            SharedPreferenceUtils.put(this, "showType", 2);
        } else if (productListAdapter.getType() == 1) {
            iv_show_type.setImageResource(R.mipmap.icon_list_card);
            productListAdapter.setType(0);
            recyclerView.setLayoutManager(gridLayoutManager);
            divider = new GridDividerItemDecoration(DensityUtil.dip2px(this, 4), DensityUtil.dip2px(this, 5), getResources().getColor(R.color.bg_default));
            recyclerView.addItemDecoration(divider);
            productListAdapter.notifyDataSetChanged();
            SharedPreferenceUtils.put(this, "showType", 0);
        } else if (productListAdapter.getType() == 2) {
            iv_show_type.setImageResource(R.mipmap.icon_list_table);
            productListAdapter.setType(1);
            recyclerView.setLayoutManager(linearLayoutManager);
            divider = new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 2), getResources().getColor(R.color.bg_default));
            recyclerView.addItemDecoration(divider);
            productListAdapter.notifyDataSetChanged();
            SharedPreferenceUtils.put(this, "showType", 1);
        }
    }

    /**
     * Resets all four tabs to grey with the toggle icon, then highlights the tapped tab and opens
     * its picker.
     */
    @Override
    public void onClick(View v) {
        Drawable toggle = getResources().getDrawable(R.mipmap.icon_toggle);
        // setCompoundDrawables draws with the bounds already set on a drawable, so each icon gets
        // bounds at its minimum size first.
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
                // The chosen brand and series come back through onActivityResult under BRAND.
                startActivityForResult(ChooseBrandActivity.class, null, BRAND);
                break;
            case R.id.tv_filter:
                tv_filter.setTextColor(Color.parseColor("#ff6d00"));
                tv_filter.setCompoundDrawables(null, null, toggled, null);
                // The dialog gets the current selections and strict value so it can show them as
                // already chosen.
                FilterDialog filterDialog = new FilterDialog(this, freights, years, strict,isYanxun);
                filterDialog.setOnCheckedListener(new FilterDialog.OnCheckedListener() {
                    @Override
                    public void itemChecked(List<FilterOption> freights, List<FilterOption> years, int strict) {
                        // The chosen values are copied into the existing field lists in place, so
                        // the chip-delete handler and initData keep reading the same list objects.
                        SearchResultActivity.this.freights.clear();
                        SearchResultActivity.this.freights.addAll(freights);
                        SearchResultActivity.this.years.clear();
                        SearchResultActivity.this.years.addAll(years);
                        SearchResultActivity.this.strict = strict;

                        // Keep only the brand label; the filter labels are rebuilt below
                        Iterator<FilterLable> iterator = filterLables.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().getType() != 1) {
                                iterator.remove();
                            }
                        }
                        // Rebuilds the non-brand chips; for example, freights [A, B] and years
                        // [2020] give chips A and B with type 2 and 2020 with type 3, after any
                        // brand chip.
                        for (FilterOption fo : freights) {
                            filterLables.add(new FilterLable(fo.getName(), 2));
                        }
                        for (FilterOption fo : years) {
                            filterLables.add(new FilterLable(fo.getName(), 3));
                        }
                        // Outside Yanxun mode strict 0 and 1 get different chip texts; a negative
                        // strict gets no chip.
                        if(!isYanxun){
                            if (strict == 0) {
                                filterLables.add(new FilterLable("全部车源", 4));
                            }
                            if (strict == 1) {
                                filterLables.add(new FilterLable("严选好车", 4));
                            }
                        }
                        filterLableAdapter.notifyDataSetChanged();
                        // A brand chip kept from before can keep the row visible even when the
                        // dialog chose nothing.
                        if (filterLables.size() > 0) {
                            layout_filter_lable.setVisibility(View.VISIBLE);
                        } else {
                            layout_filter_lable.setVisibility(View.GONE);
                        }
                        pageNum = 1;
                        initData();
                    }
                });
                filterDialog.show();
                break;
            case R.id.tv_city:
                tv_city.setTextColor(Color.parseColor("#ff6d00"));
                tv_city.setCompoundDrawables(null, null, toggled, null);
                Bundle bundle = new Bundle();
                // The current city is passed so the list can mark it; the chosen one returns under
                // CITY.
                bundle.putSerializable("city", city);
                startActivityForResult(CityListActivity.class, bundle, CITY);
                break;
            case R.id.tv_sort:
                tv_sort.setTextColor(Color.parseColor("#ff6d00"));
                tv_sort.setCompoundDrawables(null, null, toggled, null);
                // The popup gets the current sort values so it can mark the active one; each
                // callback sets both values and restarts at page 1.
                SortPopupWindow sortPopupWindow = new SortPopupWindow(this, goods_time, cartype_actual);
                sortPopupWindow.setOnClickListener(new SortPopupWindow.OnClickListener() {
                    @Override
                    public void publishTime() {
                        goods_time = 1;
                        cartype_actual = 0;
                        tv_sort.setText("发布时间");
                        pageNum = 1;
                        initData();
                    }

                    @Override
                    public void priceLower() {
                        goods_time = 0;
                        cartype_actual = 2;
                        tv_sort.setText("价格最低");
                        pageNum = 1;
                        initData();
                    }

                    @Override
                    public void priceUpper() {
                        goods_time = 0;
                        cartype_actual = 1;
                        tv_sort.setText("价格最高");
                        pageNum = 1;
                        initData();
                    }
                });
                // The popup opens anchored just below the tab row.
                sortPopupWindow.showAsDropDown(layout_tab);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case BRAND:
                    // A new brand replaces the previous one; tv_brand shows the brand name while
                    // the series is sent only as a request parameter.
                    brand = (Brand) data.getSerializableExtra("brand");
                    carSeries = (CarSeries) data.getSerializableExtra("carSeries");
                    tv_brand.setText(brand.getBrand_name());

                    // Any earlier brand chip is removed first, so at most one type-1 chip exists.
                    Iterator<FilterLable> iterator = filterLables.iterator();
                    while (iterator.hasNext()) {
                        if(iterator.next().getType()==1){
                            iterator.remove();
                        }
                    }
                    filterLables.add(new FilterLable(brand.getBrand_name(),1));
                    filterLableAdapter.notifyDataSetChanged();
                    layout_filter_lable.setVisibility(View.VISIBLE);
                    pageNum = 1;
                    initData();
                    break;
                case CITY:
                    city = (City) data.getSerializableExtra("city");
                    // The tab shows the chosen city's name, and initData sends its code unless it
                    // is the 全国 default.
                    tv_city.setText(city.getName());
                    pageNum = 1;
                    initData();
                    break;
                case SEARCH:
                    // The returned name replaces the search text, and the clear button becomes
                    // visible again.
                    cartype_name = data.getStringExtra("cartype_name");
                    tv_search.setText(cartype_name);
                    iv_clear.setVisibility(View.VISIBLE);
                    pageNum = 1;
                    initData();
                    break;
            }
        }
    }

    /**
     * Builds the request from every current criterion, adding each optional parameter only when it
     * is set, then sends it; replies that are not stale update products and both spinners.
     */
    @Override
    protected void initData() {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("pageSize", "" + pageSize);
        requestMap.put("pageNumber", "" + pageNum);
        if (!TextUtils.isEmpty(cartype_name)) {
            requestMap.put("cartype_name", cartype_name);
        }
        // The brand parameters go out only when both brand and series are set.
        if (brand != null && carSeries != null) {
            requestMap.put("goods_brand_id", brand.getBrand_id());
            requestMap.put("goods_audi_id", carSeries.getAudi_id());
        }
        // Province filtering is skipped for the 全国 default city and when city is null.
        if (city != null && !city.getName().equals("全国")) {
            requestMap.put("store_province", city.getCode());
        }
        if (goods_time != 0) {
            requestMap.put("goods_time", "" + goods_time);
        }
        if (cartype_actual != 0) {
            requestMap.put("cartype_actual", "" + cartype_actual);
        }
        String cartype_freight = "";
        // Joins freight names with commas after stripping every 规 and 版 character; for example,
        // options "A规" and "B版" give "A,B".
        for (int i = 0; i < freights.size(); i++) {
            FilterOption fo = freights.get(i);
            if (i == 0) {
                cartype_freight += fo.getName().replace("规", "").replace("版", "");
            } else {
                cartype_freight += "," + fo.getName().replace("规", "").replace("版", "");
            }
        }
        if (!TextUtils.isEmpty(cartype_freight)) {
            requestMap.put("cartype_freight", "" + cartype_freight);
        }
        String cartype_year = "";
        // Joins year names with commas; for example, 2019 and 2020 give "2019,2020", and an empty
        // list sends nothing.
        for (int i = 0; i < years.size(); i++) {
            FilterOption fo = years.get(i);
            if (i == 0) {
                cartype_year += fo.getName();
            } else {
                cartype_year += "," + fo.getName();
            }
        }
        if (!TextUtils.isEmpty(cartype_year)) {
            requestMap.put("cartype_year", "" + cartype_year);
        }
        // A strict of -1 leaves the parameter out, so results are not filtered by it.
        if(strict>=0){
            requestMap.put("strict", "" + strict);
        }
        // Captures the page this request asks for, so the callbacks can spot replies that a newer
        // request has overtaken.
        final int page = pageNum;
        RemoteAPI.search(requestMap, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(String result) {
                // A reply to an older request (pageNum changed since, e.g. by a filter change) is
                // dropped; the newer request finishes the spinners.
                if (page != pageNum) return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only status 1 updates the list; any other status leaves products as they are
                    // and only stops the spinners.
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        String message = jsonObject.getString("message");
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass carries the full List<Product> type to
                        // Gson, which a plain class literal cannot express.
                        TypeToken<List<Product>> token = new TypeToken<List<Product>>() {
                        };
                        // Page 1 replaces the list and later pages append to it. Every filter
                        // change resets pageNum to 1 before calling initData, and replies to older
                        // requests are dropped above.
                        if (pageNum == 1) {
                            products.clear();
                        }
                        products.addAll(gson.fromJson(message, token.getType()));
                        productListAdapter.notifyDataSetChanged();
                        // The empty-state view is shown only when the combined list holds no
                        // products.
                        if (products.size() == 0) {
                            viewStub.setVisibility(View.VISIBLE);
                        } else {
                            viewStub.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed on a later page steps pageNum back, so the
                    // next load-more asks for it again.
                    if (pageNum > 1) pageNum--;
                }
                // Both spinners are stopped whichever gesture started the request; stopping one
                // that is not running has no visible effect.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFault(String errorMsg) {
                if (page != pageNum) return;
                // On failure, page 1 is cleared so that old results don't stay on screen under new
                // filters. On a later page the rows already loaded are kept. pageNum is rolled
                // back, so the next load-more asks for the failed page again.
                if (pageNum == 1) {
                    products.clear();
                    productListAdapter.notifyDataSetChanged();
                }
                if (pageNum > 1) pageNum--;
                if (products.size() == 0) {
                    viewStub.setVisibility(View.VISIBLE);
                } else {
                    viewStub.setVisibility(View.GONE);
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        }));
    }
}

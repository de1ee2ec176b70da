/*
 * Shows a paged product list that can be narrowed by brand and series, by city and by a sort
 * order, with pull-to-refresh and load-more. The filters live in fields: city and brand come back
 * from CityListActivity and ChooseBrandActivity through onActivityResult, and the sort pair
 * goods_time and cartype_actual is set from SortPopupWindow. Every filter change resets pageNum to
 * 1 and calls initData. initData turns the current fields into a query map for
 * RemoteAPI.getNewShelf and merges the reply into products, the list the adapter shows. A reply
 * for page 1 replaces the list, and later pages append.
 */
package com.c1350353627.kdr.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.Brand;
import com.c1350353627.kdr.model.CarSeries;
import com.c1350353627.kdr.model.City;
import com.c1350353627.kdr.model.Product;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.ProductListAdapter;
import com.c1350353627.kdr.ui.dialog.SortPopupWindow;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewShelfActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_sort, tv_filter, tv_brand, tv_city;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout layout_tab;

    private ProductListAdapter productListAdapter;
    /**
     * Filled in place by the callbacks and shown by the adapter built over it in initView.
     */
    private List<Product> products = new ArrayList<>();

    private int pageSize = 10;
    /**
     * One-based page index sent as pageNumber; 1 tells onSuccess to replace the list.
     */
    private int pageNum = 1;

    /**
     * Set in onCreate before the first request and replaced by the city picked in
     * CityListActivity.
     */
    private City city;
    private Brand brand;
    /**
     * brand and carSeries are filled together from the brand picker's result, and initData sends
     * them only when both are set.
     */
    private CarSeries carSeries;
    /**
     * goods_time and cartype_actual encode the sort: 1 and 0 for publish time (the starting
     * state), 0 and 2 for lowest price, 0 and 1 for highest price. A value of 0 is left out of the
     * request.
     */
    private int goods_time = 1;
    private int cartype_actual;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        city = new City();
        // Set before initData so the first request already has a city. Only the name is set, and
        // initData sends nothing for this name, so no code is needed.
        city.setName("全国");

        initData();
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        layout_tab = findViewById(R.id.layout_tab);
        tv_brand = findViewById(R.id.tv_brand);
        tv_filter = findViewById(R.id.tv_filter);
        tv_city = findViewById(R.id.tv_city);
        tv_sort = findViewById(R.id.tv_sort);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 2)));

        productListAdapter = new ProductListAdapter(this, products);
        recyclerView.setAdapter(productListAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNum = 1;
                initData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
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

        // The four tab labels share onClick below, which tells them apart by view id.
        tv_brand.setOnClickListener(this);
        tv_filter.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        tv_sort.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // iv_back has its own listener, so it never reaches this switch.
        switch (view.getId()) {
            case R.id.tv_brand:
                //选择品牌
                startActivityForResult(ChooseBrandActivity.class, null, 2);
                break;
            case R.id.tv_city: {
                Bundle bundle = new Bundle();
                // The current city goes to CityListActivity under the key city, and request code 1
                // routes its answer to the city case in onActivityResult.
                bundle.putSerializable("city", city);
                startActivityForResult(CityListActivity.class, bundle, 1);
            }
            break;
            case R.id.tv_sort: {
                // The popup receives the current sort pair. Each choice sets the pair, relabels
                // tv_sort and reloads from page 1.
                SortPopupWindow popupWindow = new SortPopupWindow(this, goods_time, cartype_actual);
                popupWindow.setOnClickListener(new SortPopupWindow.OnClickListener() {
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
                        // Example: the lowest-price choice leaves goods_time at 0, so initData
                        // sends cartype_actual=2 and no goods_time.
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
                // The popup opens as a drop-down below the tab row.
                popupWindow.showAsDropDown(layout_tab);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, leave the filters and the list
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    //城市选择

                    city = (City) data.getSerializableExtra("city");
                    // The picked city, read from the city extra, is shown on the tab, and the list
                    // reloads from page 1 with it.
                    tv_city.setText(city.getName());
                    pageNum = 1;
                    initData();
                    break;
                case 2:
                    //品牌车系选择
                    brand = (Brand) data.getSerializableExtra("brand");
                    // The series comes from the same result as the brand; both must be non-null
                    // for initData to add the brand filter.
                    carSeries = (CarSeries) data.getSerializableExtra("carSeries");
                    tv_brand.setText(brand.getBrand_name());
                    pageNum = 1;
                    initData();
                    break;
            }
        }
    }

    @Override
    protected void initData() {
        // Keys are the server's parameter names and values are sent as strings. In the starting
        // state the map holds pageSize=10, pageNumber=1 and goods_time=1; the city is skipped and
        // cartype_actual is 0.
        Map<String, String> map = new HashMap<>();
        map.put("pageSize", pageSize + "");
        map.put("pageNumber", pageNum + "");
        // Brand, city and sort are added as SearchResultActivity does; "全国" means no city.
        if (brand != null && carSeries != null) {
            map.put("goods_brand_id", brand.getBrand_id());
            map.put("goods_audi_id", carSeries.getAudi_id());
        }
        if (city != null && !city.getName().equals("全国")) {
            // The city's code, not its name, is sent as store_province.
            map.put("store_province", city.getCode());
        }
        if (goods_time != 0) {
            map.put("goods_time", "" + goods_time);
        }
        if (cartype_actual != 0) {
            map.put("cartype_actual", "" + cartype_actual);
        }

        RemoteAPI.getNewShelf(map, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {
                        String message = jsonObject.getString("message");

                        Gson gson = new Gson();
                        Type type = new TypeToken<List<Product>>() {
                        }.getType();

                        // Page 1 replaces the list and later pages append, so a filter change
                        // never mixes old results with new ones.
                        if (pageNum == 1) {
                            products.clear();
                        }
                        // The message field holds a JSON array that Gson maps to Product objects
                        // using the TypeToken's element type.
                        products.addAll(gson.fromJson(message, type));
                        productListAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A parse failure only logs; the products on screen stay as they were.
                    e.printStackTrace();
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFault(String errorMsg) {
                // A failed request only stops the spinners, and the products already shown stay as
                // they are.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        }));
    }

    @Override
    protected void setStatusBar() {
        // Overrides setStatusBar to colour the status bar white, with an alpha argument of 0.
        StatusBarUtil.setColor(this, Color.WHITE, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_shelf;
    }
}

/*
 * Shows a paged product list for one brand and audi id, narrowed by a city, a sort choice and
 * filter options. The fields city, goods_time, cartype_actual, freights, years and strict hold the
 * current criteria; each UI handler changes some of them, sets pageNum to 1 (load-more increments
 * it instead) and calls initData, which rebuilds the whole query from those fields. filterLables
 * mirrors the filter selections as removable chips, and deleting a chip removes the matching
 * selection. requestSeq lets only the newest reply touch the list, and city selection round-trips
 * through CityListActivity and onActivityResult under request code CITY.
 */
package com.c1350353627.kdr.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.City;
import com.c1350353627.kdr.model.FilterLable;
import com.c1350353627.kdr.model.FilterOption;
import com.c1350353627.kdr.model.Product;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.activity.CityListActivity;
import com.c1350353627.kdr.ui.adapter.FilterLableAdapter;
import com.c1350353627.kdr.ui.adapter.ProductListAdapter;
import com.c1350353627.kdr.ui.dialog.FilterDialog;
import com.c1350353627.kdr.ui.dialog.SortPopupWindow;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;
import com.c1350353627.kdr.widgets.flowlayout.FlowLayoutManager;
import com.c1350353627.kdr.widgets.flowlayout.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

public class SeriesCarFragment extends Fragment {
    /**
     * Request code for CityListActivity; onActivityResult matches on it.
     */
    private static final int CITY = 2;

    private LinearLayout layout_tab;
    private TextView tv_filter;
    private TextView tv_city;
    private TextView tv_sort;
    private LinearLayout layout_filter_lable;
    private RecyclerView rv_filter_lable;
    private LinearLayout layout_reset;
    private ViewStub viewStub;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    /**
     * Selected options; initData joins their names into comma-separated query values.
     */
    private List<FilterOption> freights = new ArrayList<>();
    private List<FilterOption> years = new ArrayList<>();
    /**
     * Values 0 and 1 are sent as the strict parameter and each gets a type 4 chip; -1 omits it.
     * The field starts at the int default 0, so the first request already sends strict=0 even
     * though no chip is shown.
     */
    private int strict;
    /**
     * A name equal to the default 全国 means no province filter; any other name sends the city's
     * code.
     */
    private City city;
    private FilterLableAdapter filterLableAdapter;
    /**
     * Chip types: 2 is a freight option, 3 a year, 4 the strict choice. Type 1 chips survive the
     * filter dialog's rebuild, and deleting one changes no criteria.
     */
    private List<FilterLable> filterLables = new ArrayList<>();
    private List<Product> products = new ArrayList<>();

    private String audi_id;
    private String brand_id;
    /**
     * 1 requests ordering by publish time; 0 leaves the parameter out.
     */
    private int goods_time;
    /**
     * Set to 2 by priceLower and 1 by priceUpper; 0 leaves the parameter out. The sort callbacks
     * always zero goods_time when setting this, so at most one sort parameter is sent.
     */
    private int cartype_actual;
    private ProductListAdapter adapter;
    private int pageSize = 10;
    /**
     * 1-based; page 1 replaces the list, higher pages append to it.
     */
    private int pageNum = 1;
    /**
     * Raised by every initData; a reply to an older request is ignored, because a newer one
     * (after a filter, sort or refresh) will answer and finish the spinners.
     */
    private int requestSeq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_series_car, container, false);
        Bundle arguments = getArguments();
        // A non-null arguments bundle is required here; missing keys only leave the ids null.
        audi_id = arguments.getString("audi_id");
        brand_id = arguments.getString("brand_id");

        // Starts on the default city so the first request carries no province filter.
        city = new City();
        city.setName("全国");

        initView(view);
        initData();
        return view;
    }

    private void initData() {
        // Each call takes a new number; the callbacks compare it with requestSeq so a reply that
        // arrives after a newer request was sent is dropped.
        final int seq = ++requestSeq;
        Map<String, String> map = new HashMap<>();
        map.put("pageSize", pageSize + "");
        map.put("pageNumber", pageNum + "");
        map.put("goods_brand_id", brand_id);
        map.put("goods_audi_id", audi_id);
        // 城市条件
        if (city != null && !city.getName().equals("全国")) {
            map.put("store_province", city.getCode());
        }
        // 发布时间条件
        if (goods_time != 0) {
            map.put("goods_time", goods_time + "");
        }
        // 车价
        if (cartype_actual != 0) {
            map.put("cartype_actual", cartype_actual + "");
        }
        // 车规版
        String cartype_freight = "";
        // Each name has the characters 规 and 版 removed before joining, so options A规 and B版 become
        // "A,B"; the parameter is omitted when nothing is selected.
        for (int i = 0; i < freights.size(); i++) {
            FilterOption option = freights.get(i);
            if (i == 0) {
                cartype_freight += option.getName().replace("规", "").replace("版", "");
            } else {
                cartype_freight += "," + option.getName().replace("规", "").replace("版", "");
            }
        }
        if (!TextUtils.isEmpty(cartype_freight)) {
            map.put("cartype_freight", cartype_freight + "");
        }
        // 车时间
        String cartype_year = "";
        // Year names are joined as they are, so 2019 and 2020 become "2019,2020".
        for (int i = 0; i < years.size(); i++) {
            FilterOption option = years.get(i);
            if (i == 0) {
                cartype_year += option.getName();
            } else {
                cartype_year += "," + option.getName();
            }
        }
        if (!TextUtils.isEmpty(cartype_year)) {
            map.put("cartype_year", cartype_year + "");
        }
        // 严选好车
        if (strict >= 0) {
            map.put("strict", strict + "");
        }

        RemoteAPI.search(map, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String res) {
                if (seq != requestSeq)
                    return;
                try {
                    JSONObject object = new JSONObject(res);
                    int status = object.getInt("status");
                    if (status == 1) {
                        String message = object.getString("message");
                        Gson gson = new Gson();
                        TypeToken<List<Product>> token = new TypeToken<List<Product>>(){};
                        // Clearing only on page 1 lets later pages append to earlier results.
                        if (pageNum == 1) {
                            products.clear();
                        }
                        // The "message" field is a JSON array of products, parsed with a TypeToken
                        // because List<Product> needs its generic type at runtime.
                        products.addAll(gson.fromJson(message, token.getType()));
                        adapter.notifyDataSetChanged();
                        // The stub is the empty-state view, shown whenever no products remain.
                        if (products.size() == 0) {
                            viewStub.setVisibility(View.VISIBLE);
                        }else {
                            viewStub.setVisibility(View.GONE);
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both spinners are finished because the request may have come from either a
                // pull-to-refresh or a load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFault(String errorMsg) {
                if (seq != requestSeq)
                    return;
                // On failure, page 1 drops stale results, but a failed later page keeps the items
                // already loaded and pageNum is rolled back so the next load-more asks for it again.
                if (pageNum == 1) {
                    products.clear();
                    adapter.notifyDataSetChanged();
                }
                // Example: a load-more raised pageNum from 2 to 3 and failed, so it returns to 2
                // and the next load-more requests page 3 again.
                if (pageNum > 1) pageNum--;
                if (products.size() == 0) {
                    viewStub.setVisibility(View.VISIBLE);
                }else {
                    viewStub.setVisibility(View.GONE);
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        }));
    }

    private void initView(View view) {
        layout_tab = (LinearLayout) view.findViewById(R.id.layout_tab);
        tv_filter = (TextView) view.findViewById(R.id.tv_filter);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        tv_sort = (TextView) view.findViewById(R.id.tv_sort);
        layout_filter_lable = (LinearLayout) view.findViewById(R.id.layout_filter_lable);
        rv_filter_lable = (RecyclerView) view.findViewById(R.id.rv_filter_lable);
        layout_reset = (LinearLayout) view.findViewById(R.id.layout_reset);
        viewStub = (ViewStub) view.findViewById(R.id.viewStub);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);

        // The empty view shows until the first reply reports products.
        viewStub.setVisibility(View.VISIBLE);

        rv_filter_lable.setLayoutManager(new FlowLayoutManager());
        rv_filter_lable.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getActivity(),2)));
        filterLableAdapter = new FilterLableAdapter(getActivity(), filterLables);
        rv_filter_lable.setAdapter(filterLableAdapter);
        filterLableAdapter.setOnItemDeleteListener(new FilterLableAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(FilterLable lable) {
                // Removes the selection behind the deleted chip, then reloads from page 1.
                if (lable.getType() != 1) {
                    if (lable.getType() == 2) {
                        Iterator<FilterOption> iterator = freights.iterator();
                        while (iterator.hasNext()) {
                            // Every option whose name equals the chip's name is removed, so
                            // duplicates go together.
                            if (iterator.next().getName().equals(lable.getName()))
                                iterator.remove();
                        }
                    }else if(lable.getType() == 3) {
                        Iterator<FilterOption> iterator = years.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().getName().equals(lable.getName()))
                                iterator.remove();
                        }
                    }else if(lable.getType() == 4) {
                        // -1 drops the strict parameter from the next query.
                        strict = -1;
                    }
                }
                filterLables.remove(lable);
                filterLableAdapter.notifyDataSetChanged();
                // The chip bar is hidden once its last chip is gone.
                if (filterLables.size() == 0) {
                    layout_filter_lable.setVisibility(View.GONE);
                }
                pageNum = 1;
                initData();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(getActivity(),RecyclerView.VERTICAL, DensityUtil.dip2px(getActivity(),2), getResources().getColor(R.color.bg_default)));
        adapter = new ProductListAdapter(getActivity(), products);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh resets every criterion, including city and sort, unlike the
                // reset button, which keeps both.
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
                initData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page is requested with the same criteria; onFault undoes this increment
                // when it fails.
                pageNum ++;
                initData();
            }
        });

        layout_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the filter dialog's selections and chips; city and sort stay as they
                // are.
                freights.clear();
                years.clear();
                strict = -1;
                filterLables.clear();
                filterLableAdapter.notifyDataSetChanged();
                layout_filter_lable.setVisibility(View.GONE);
                pageNum = 1;
                initData();
            }
        });

        tv_filter.setOnClickListener(tabListener);
        tv_city.setOnClickListener(tabListener);
        tv_sort.setOnClickListener(tabListener);
    }

    /**
     * Every tab is first reset to grey text and the closed icon, then the tapped one is
     * highlighted in orange with the open icon.
     */
    private View.OnClickListener tabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Drawable drawable1 = getResources().getDrawable(R.mipmap.icon_toggle);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            Drawable drawable2 = getResources().getDrawable(R.mipmap.icon_toggled);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            tv_filter.setTextColor(Color.parseColor("#666666"));
            tv_filter.setCompoundDrawables(null, null, drawable1, null);
            tv_city.setTextColor(Color.parseColor("#666666"));
            tv_city.setCompoundDrawables(null, null, drawable1, null);
            tv_sort.setTextColor(Color.parseColor("#666666"));
            tv_sort.setCompoundDrawables(null, null, drawable1, null);
            switch (v.getId()) {
                case R.id.tv_filter:
                    tv_filter.setTextColor(Color.parseColor("#ff6d00"));
                    tv_filter.setCompoundDrawables(null, null, drawable2, null);
                    // The dialog receives the current lists and strict value so it can show what
                    // is already selected.
                    FilterDialog dialog = new FilterDialog(getActivity(), freights, years, strict);
                    dialog.setOnCheckedListener(new FilterDialog.OnCheckedListener() {
                        @Override
                        public void itemChecked(List<FilterOption> freights, List<FilterOption> years, int strict) {
                            // The callback's parameters share the field names, so the fields are
                            // reached through SeriesCarFragment.this.
                            SeriesCarFragment.this.freights.clear();
                            SeriesCarFragment.this.freights.addAll(freights);
                            SeriesCarFragment.this.years.clear();
                            SeriesCarFragment.this.years.addAll(years);
                            SeriesCarFragment.this.strict = strict;

                            // Chips are rebuilt from the new selection: types other than 1 are
                            // dropped, then one chip is added per freight and year option plus one
                            // for strict 0 or 1.
                            Iterator<FilterLable> iterator = filterLables.iterator();
                            while (iterator.hasNext()) {
                                if (iterator.next().getType() != 1) {
                                    iterator.remove();
                                }
                            }
                            for (FilterOption option : freights) {
                                filterLables.add(new FilterLable(option.getName(), 2));
                            }
                            for (FilterOption option : years) {
                                filterLables.add(new FilterLable(option.getName(), 3));
                            }
                            if (strict == 0) {
                                filterLables.add(new FilterLable("全部车源", 4));
                            }
                            if (strict == 1) {
                                filterLables.add(new FilterLable("严选好车", 4));
                            }
                            filterLableAdapter.notifyDataSetChanged();
                            if (filterLables.size() > 0) {
                                layout_filter_lable.setVisibility(View.VISIBLE);
                            }else {
                                layout_filter_lable.setVisibility(View.GONE);
                            }
                            pageNum = 1;
                            initData();
                        }
                    });
                    dialog.show();
                    break;
                case R.id.tv_city:
                    tv_city.setTextColor(Color.parseColor("#ff6d00"));
                    tv_city.setCompoundDrawables(null, null, drawable2, null);
                    // 城市选择界面
                    Intent intent = new Intent(getContext(), CityListActivity.class);
                    Bundle bundle = new Bundle();
                    // The current city is passed along with the request.
                    bundle.putSerializable("city", city);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, CITY);
                    break;
                case R.id.tv_sort:
                    tv_sort.setTextColor(Color.parseColor("#ff6d00"));
                    tv_sort.setCompoundDrawables(null, null, drawable2, null);
                    // The popup receives the current sort values; each choice sets one sort field,
                    // zeroes the other, updates the tab label and reloads page 1.
                    SortPopupWindow window = new SortPopupWindow(getActivity(), goods_time, cartype_actual);
                    window.setOnClickListener(new SortPopupWindow.OnClickListener() {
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

                        @Override
                        public void publishTime() {
                            goods_time = 1;
                            cartype_actual = 0;
                            tv_sort.setText("发布时间");
                            pageNum = 1;
                            initData();
                        }
                    });
                    window.showAsDropDown(layout_tab);
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so cancelling leaves the city unchanged; a successful result
        // must carry a "city" extra, since its name is read at once.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CITY:
                    city = (City) data.getSerializableExtra("city");
                    tv_city.setText(city.getName());
                    pageNum = 1;
                    initData();
                    break;
            }
        }
    }
}

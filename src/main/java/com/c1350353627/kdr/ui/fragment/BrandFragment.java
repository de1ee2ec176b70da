/*
 * Shows a vertical brand list grouped by initial, with a side index bar for jumping between groups
 * and a search entry. Data is loaded once from initView: when online, two requests run one after
 * the other and their message payloads are cached; when offline, the cached payloads are read
 * back. The list brands is shared by reference with the adapter, the section decoration and the
 * index bar. Position 0 holds a recommended-brands header, and position 1 holds a browsing-history
 * header whenever scan records exist. isDataFinish stays false until the adapter exists, and
 * onStart uses it to refresh browsing history when the user returns.
 */
package com.c1350353627.kdr.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.RealmHelp;
import com.c1350353627.kdr.model.Brand;
import com.c1350353627.kdr.model.ScanRecord;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.ui.activity.SearchActivity;
import com.c1350353627.kdr.ui.adapter.BrandAdapter;
import com.c1350353627.kdr.utils.CacheData;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.utils.ScreenUtil;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;
import com.c1350353627.kdr.widgets.SectionItemDecoration;
import com.c1350353627.kdr.widgets.SideIndexBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandFragment extends Fragment implements View.OnClickListener {

    private LinearLayout layout_search;
    private RecyclerView recyclerView;
    private TextView tv_overlay;
    private SideIndexBar sideIndexBar;
    private LinearLayoutManager mLayoutManager;
    private BrandAdapter adapter;
    private RealmHelp mRealmHelp;
    /**
     * These three lists are handed to BrandAdapter by reference and later changed in place, so
     * changes need a notify or refresh call on the adapter.
     */
    private List<Brand> recommendBrands = new ArrayList<>();
    private List<ScanRecord> scanRecords = new ArrayList<>();
    private List<Brand> brands = new ArrayList<>();

    /**
     * Becomes true only after an adapter has been created. Online, the first onStart usually runs
     * before the requests finish, so that call does nothing.
     */
    private boolean isDataFinish = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brand, container, false);
        mRealmHelp = new RealmHelp();
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (isDataFinish) {
            List<ScanRecord> records = mRealmHelp.getAllScanRecord();
            if (records != null && records.size() > 0) {
                // If the history header already sits at index 1, only the records are replaced and
                // refreshed. Otherwise the header is inserted at 1, which shifts the positions of
                // all brands, so the whole list is notified and the index bar is rebuilt.
                if (brands.get(1).getBrand_initial().equals("浏览记录")) {
                    scanRecords.clear();
                    scanRecords.addAll(records);
                    adapter.refreshScanRecord();
                } else {
                    scanRecords.clear();
                    scanRecords.addAll(records);
                    brands.add(1, new Brand("浏览记录", "浏览记录"));
                    adapter.notifyDataSetChanged();
                    setIndexBar();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void initData() {
        if (CommonUtils.checkConnectNetwork(getActivity())) {
            // Bodies are collected in emission order; onComplete relies on index 0 being the
            // recommended list and index 1 being the full list.
            List<ResponseBody> responseBodies = new ArrayList<>();
            Observable<ResponseBody> recommend = RetrofitManager.getInstance().getHttpService().getSortBrand();
            Observable<ResponseBody> brands = RetrofitManager.getInstance().getHttpService().getBrand();
            // concat subscribes to getBrand only after getSortBrand completes, which keeps that
            // order. Requests run on the io scheduler and callbacks arrive on the main thread.
            Observable<ResponseBody> concat = Observable.concat(recommend, brands);
            concat.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ResponseBody value) {
                            responseBodies.add(value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // After an error onComplete is not called, so no adapter is set and
                            // isDataFinish stays false.
                            CommonUtils.showToast("请求失败");
                        }

                        @Override
                        public void onComplete() {
                            try {
                                Gson gson = new Gson();
                                for (int i = 0; i < responseBodies.size(); i++) {
                                    String body = responseBodies.get(i).string();
                                    Log.e("body", body);
                                    JSONObject object = new JSONObject(body);
                                    // The brand list arrives as a JSON string under message and is
                                    // parsed again with Gson. The raw string is saved to cache
                                    // slots 21 and 22 for the offline path.
                                    String message = object.getString("message");
                                    TypeToken<List<Brand>> token = new TypeToken<List<Brand>>() {
                                    };
                                    if (i == 0) {
                                        recommendBrands.addAll(gson.fromJson(message, token.getType()));
                                        CacheData.saveData(21, "", message);
                                    } else if (i == 1) {
                                        BrandFragment.this.brands.addAll(gson.fromJson(message, token.getType()));
                                        CacheData.saveData(22, "", message);
                                        // The header is inserted at 0 only after the full list is
                                        // added, so real brands start at index 1, or at 2 when the
                                        // history header follows.
                                        BrandFragment.this.brands.add(0, new Brand("推荐品牌", "推荐品牌"));
                                        List<ScanRecord> records = mRealmHelp.getAllScanRecord();
                                        if (records != null && records.size() > 0) {
                                            scanRecords.addAll(records);
                                            BrandFragment.this.brands.add(1, new Brand("浏览记录", "浏览记录"));
                                        }
                                    }
                                }
                                // On an IOException or JSONException thrown earlier in this block,
                                // these lines are skipped, leaving the list without an adapter.
                                adapter = new BrandAdapter(getActivity(), recommendBrands, scanRecords, BrandFragment.this.brands);
                                recyclerView.setAdapter(adapter);
                                setIndexBar();
                                isDataFinish = true;
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            Gson gson = new Gson();
            TypeToken<List<Brand>> token = new TypeToken<List<Brand>>() {
            };
            // The slots read here are the ones the online path writes. A null parse result is
            // skipped rather than added.
            String recommentdBrand = CacheData.getData(21, "");
            List<Brand> cachedRecommend = gson.fromJson(recommentdBrand, token.getType());
            if (cachedRecommend != null)
                recommendBrands.addAll(cachedRecommend);
            String brand = CacheData.getData(22, "");
            List<Brand> cachedBrands = gson.fromJson(brand, token.getType());
            if (cachedBrands != null)
                brands.addAll(cachedBrands);
            // The recommended header is added even when both caches are empty, so the list always
            // has at least one entry here.
            brands.add(0, new Brand("推荐品牌", "推荐品牌"));
            List<ScanRecord> records = mRealmHelp.getAllScanRecord();
            if (records != null && records.size() > 0) {
                scanRecords.addAll(records);
                brands.add(1, new Brand("浏览记录", "浏览记录"));
            }
            adapter = new BrandAdapter(getActivity(), recommendBrands, scanRecords, brands);
            recyclerView.setAdapter(adapter);

            // In this path initData runs inside onCreateView, before the view has been returned.
            // Posting delays the index build until a later pass of the main loop.
            sideIndexBar.post(new Runnable() {
                @Override
                public void run() {
                    setIndexBar();
                }
            });

            isDataFinish = true;
        }
    }

    /**
     * Adds one label per run of equal consecutive initials and cuts labels longer than two
     * characters down to two. For example, initials 推荐品牌, 浏览记录, A, A, B give 推荐, 浏览, A, B. Only
     * neighbouring duplicates merge, so brands must already be grouped by initial.
     */
    private void setIndexBar() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < brands.size(); i++) {
            String initial = brands.get(i).getBrand_initial();
            String lastInitial = i - 1 >= 0 ? brands.get(i - 1).getBrand_initial() : "";
            if (!lastInitial.equals(initial)) {
                if (initial.length() > 2) {
                    list.add(initial.substring(0, 2));
                } else {
                    list.add(initial);
                }
            }
        }

        String[] indexs = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            indexs[i] = list.get(i);
        }

        sideIndexBar.setIndexItems(list.toArray(new String[list.size()]));
    }

    private void initView(View view) {
        layout_search = view.findViewById(R.id.layout_search);
        recyclerView = view.findViewById(R.id.recyclerView);
        tv_overlay = view.findViewById(R.id.tv_overlay);
        sideIndexBar = view.findViewById(R.id.sideIndexBar);
        // Passes the navigation bar height to the index bar along with the overlay text view it
        // uses.
        sideIndexBar.setNavigationBarHeight(ScreenUtil.getNavigationBarHeight(getActivity()));
        sideIndexBar.setOverlayTextView(tv_overlay).setOnIndexChangedListener(new SideIndexBar.OnIndexTouchedChangedListener() {
            @Override
            public void onIndexChanged(String s, int position) {
                // Each index touch scrolls the list to the section whose label was touched.
                scrollToSection(s);
            }
        });

        // Data loading starts before the layout manager is attached. Online, the adapter is set
        // later from the callback; offline, it is set right away.
        initData();

        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // The section decoration gets the same brands list, so headers inserted later in onStart
        // are reflected. The indices 0 and 1 fix the section decoration ahead of the divider.
        recyclerView.addItemDecoration(new SectionItemDecoration(getActivity(), brands), 0);
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(getActivity(), 0.5f), Color.parseColor("#F5F6F9")), 1);

        layout_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Compares the first character of the touched label with the first character of each brand
     * initial and scrolls the first match to the top. For example, label 推荐 matches the header at
     * 0, and label B matches the first brand whose initial starts with B. With no match, nothing
     * scrolls.
     */
    public void scrollToSection(String section) {
        if (brands == null || brands.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(section)) {
            return;
        }
        int size = brands.size();
        for (int i = 0; i < size; i++) {
            String firstChar = section.substring(0, 1);
            String initialChar = brands.get(i).getBrand_initial().substring(0, 1);
            if (TextUtils.equals(firstChar, initialChar)) {
                if (mLayoutManager != null) {
                    mLayoutManager.scrollToPositionWithOffset(i, 0);
                    return;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the RealmHelp instance created in onCreateView.
        mRealmHelp.close();
    }
}

/*
 * Lets the user pick a brand and then one of its car series, and returns both to the caller as the
 * result. initData loads the recommended brands and the full brand list in one sequence. Once both
 * have arrived, it builds the brand adapter and the side index from them. Tapping a brand calls
 * getCarSeries, which remembers that brand, replaces the series list and opens the end drawer;
 * tapping a series then finishes with RESULT_OK. The brands list is shared by the section
 * decoration, the adapter, scrollToSection and setIndexBar, so its order decides the sections, the
 * index entries and the scroll targets.
 */
package com.c1350353627.kdr.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.Brand;
import com.c1350353627.kdr.model.CarSeries;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.ui.adapter.ChooseBrandAdapter;
import com.c1350353627.kdr.ui.adapter.ChooseCarSeriesAdapter;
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
import java.util.Collection;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseBrandActivity extends BaseActivity {

    private ImageView iv_close;
    private DrawerLayout drawerLayout;
    private RecyclerView rv_brand;
    private RecyclerView rv_car_series;

    private List<Brand> recommendBrands = new ArrayList<>();
    private List<Brand> brands=new ArrayList<>();

    private List<CarSeries> carSeriesList=new ArrayList<>();

    private ChooseBrandAdapter adapter;
    private ChooseCarSeriesAdapter carSeriesAdapter;
    private LinearLayoutManager mLayoutManager;
    private TextView tv_overlay;
    private SideIndexBar sideIndexBar;
    /**
     * Brand last tapped in the brand list. getCarSeries sets it before its request starts, so the
     * series click can send it back together with the chosen series.
     */
    private Brand chooseBrand;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // initData's callbacks use rv_brand and sideIndexBar, so initView must have assigned those
        // views before the responses arrive.
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_brand;
    }

    @Override
    protected void initView() {
        iv_close=findViewById(R.id.iv_close);
        drawerLayout=findViewById(R.id.drawerLayout);
        rv_brand=findViewById(R.id.rv_brand);
        tv_overlay=findViewById(R.id.tv_overlay);
        sideIndexBar=findViewById(R.id.sideIndexBar);
        rv_car_series=findViewById(R.id.rv_car_series);

        mLayoutManager=new LinearLayoutManager(this);
        rv_brand.setLayoutManager(mLayoutManager);
        // The section decoration is given the brands list while it is still empty; onComplete
        // fills that same list in place. Adding it at index 0 and the divider at index 1 fixes the
        // order of the two decorations.
        rv_brand.addItemDecoration(new SectionItemDecoration(this,brands),0);
        rv_brand.addItemDecoration(new LinearDividerItemDecoration(this, DividerItemDecoration.VERTICAL, DensityUtil.dip2px(this, 0.5f),Color.parseColor("#F5F6F9")),1);


        sideIndexBar.setNavigationBarHeight(ScreenUtil.getNavigationBarHeight(this));
        sideIndexBar.setOverlayTextView(tv_overlay)
                .setOnIndexChangedListener(new SideIndexBar.OnIndexTouchedChangedListener() {
                    @Override
                    public void onIndexChanged(String tag, int position) {
                        scrollToSection(tag);
                    }
                });

        rv_car_series.setLayoutManager(new LinearLayoutManager(this));
        rv_car_series.addItemDecoration(new LinearDividerItemDecoration(this, DividerItemDecoration.VERTICAL, DensityUtil.dip2px(this, 0.5f),Color.parseColor("#E6E6E6")));
        carSeriesAdapter = new ChooseCarSeriesAdapter(this, carSeriesList);
        rv_car_series.setAdapter(carSeriesAdapter);

        carSeriesAdapter.setOnItemClickListener(new ChooseCarSeriesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                CarSeries carSeries = carSeriesList.get(pos);
                Intent intent=new Intent();
                // The result carries chooseBrand under the key brand and the tapped series under
                // carSeries; the caller reads both from the intent on RESULT_OK.
                intent.putExtra("brand",chooseBrand);
                intent.putExtra("carSeries",carSeries);
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public void onItemLongClick(View view, int pos) {

            }
        });


        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        final List<ResponseBody> responseBodies=new ArrayList<>();
        // concat subscribes to getBrand only after getSortBrand completes, so the bodies arrive in
        // that order: index 0 is the recommended list and index 1 the full list, which onComplete
        // relies on. Requests run on the io scheduler and callbacks on the main thread, so
        // onComplete may touch views.
        Observable.concat(RetrofitManager.getInstance().getHttpService().getSortBrand(),RetrofitManager.getInstance().getHttpService().getBrand())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody resq) {
                        // Bodies are only collected here, and parsing waits for onComplete so both
                        // lists are built together. After an error, onComplete never runs and no
                        // adapter is set.
                        responseBodies.add(resq);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A failed brand request leaves the list empty, so the user is told.
                        CommonUtils.showToast("请求失败");
                    }

                    @Override
                    public void onComplete() {
                        try {
                            Gson gson=new Gson();
                            for (int i=0;i<responseBodies.size();i++){
                                ResponseBody responseBody = responseBodies.get(i);
                                String body= responseBody.string();
                                Log.e("body",body);

                                JSONObject jsonObject=new JSONObject(body);
                                // The message field is read as a string and then parsed by Gson as
                                // a list of Brand.
                                String msg = jsonObject.getString("message");
                                TypeToken<List<Brand>> msgType = new TypeToken<List<Brand>>(){};

                                // A body's position in the concat order, not its content, decides
                                // which list it fills. A third body would be read but then
                                // ignored.
                                if (i==0){
                                    List<Brand> data = gson.fromJson(msg,msgType.getType());
                                    recommendBrands.addAll(data);
                                }else if (i==1){
                                    List<Brand> data = gson.fromJson(msg,msgType.getType());
                                    brands.addAll(data);
                                    // A header entry is inserted at position 0 of brands, ahead of
                                    // every real brand, so the first entry used for sections and
                                    // the index belongs to the recommended group.
                                    Brand brand=new Brand("推荐品牌","推荐品牌");
                                    brands.add(0,brand);
                                }
                            }

                            adapter=new ChooseBrandAdapter(ChooseBrandActivity.this,recommendBrands,brands);
                            rv_brand.setAdapter(adapter);
                            // setIndexBar reads initials from brands, so it must run after brands
                            // is filled.
                            setIndexBar();
                            adapter.setOnItemClickListener(new ChooseBrandAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(Brand brand) {
                                    getCarSeries(brand);
                                }
                            });

                        } catch (IOException e) {
                            // A read or parse failure is only logged, and the brand list is then
                            // left without an adapter.
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Stores the brand, then requests its series. Only a response with status 1 replaces the
     * series list and opens the drawer; any other status or a parse failure leaves the drawer
     * closed and the previous series in place.
     */
    protected void getCarSeries(Brand brand){
        chooseBrand=brand;
        RemoteAPI.getCarSeries(brand.getBrand_id(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    if (status== 1){
                        String msg = jsonObject.getString("message");
                        Gson gson=new Gson();
                        TypeToken<List<CarSeries>> msgType = new TypeToken<List<CarSeries>>(){};
                        List<CarSeries> carSeries = gson.fromJson(msg, msgType.getType());
                        // Clearing and refilling keeps the same list object that carSeriesAdapter
                        // was built on, so notifyDataSetChanged shows the new series.
                        carSeriesList.clear();
                        carSeriesList.addAll(carSeries);
                        carSeriesAdapter.notifyDataSetChanged();
                        // This rebuilds the index from brands, which this request leaves
                        // unchanged.
                        setIndexBar();

                        drawerLayout.openDrawer(Gravity.END);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        }));
    }

    /**
     * Matches only the first character of the tag against the first character of each brand
     * initial, and scrolls the first hit to the top with no offset. For example, a tag "B" with
     * initials A, A, B, B scrolls to position 2. An empty list or an empty tag does nothing.
     */
    public void scrollToSection(String tag) {
        if (brands == null || brands.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        for (int i = 0, size = brands.size(); i < size; i++) {
            String section = brands.get(i).getBrand_initial();
            if (TextUtils.equals(tag.substring(0, 1), section.substring(0, 1))) {
                if (mLayoutManager != null) {
                    mLayoutManager.scrollToPositionWithOffset(i, 0);
                }
                return;
            }
        }
    }

    /**
     * Adds an entry each time a brand's initial differs from the previous brand's initial, cut to
     * two characters when it is longer; for example, initials A, A, B, B, C give A, B, C. Only
     * neighbours are compared, so the index follows the order of brands and repeats a letter that
     * appears again after another one.
     */
    private void setIndexBar(){
        List<String> initials=new ArrayList<>();
        for (int i = 0; i < brands.size(); i++) {
            Brand brand = brands.get(i);
            String letter = brand.getBrand_initial();
            String preLetter = i - 1 >= 0 ? brands.get(i - 1).getBrand_initial() : "";
            if (!preLetter.equals(letter)) {
                if (letter.length() > 2) {
                    initials.add(letter.substring(0, 2));
                } else {
                    initials.add(letter);
                }
            }
        }
        String[] indexStr=new String[initials.size()];
        for (int i=0;i<initials.size();i++){
            indexStr[i]=initials.get(i);
        }
        // The index bar receives the collected initials as an array, in list order.
        sideIndexBar.setIndexItems(initials.toArray(new String[initials.size()]));
    }
}

/*
 * Lists all the brands a distributor carries in a grid and opens that distributor's cars for a
 * tapped brand. getIntentData reads distributor_id, initView builds the grid over the brands list,
 * and initData fetches the brands once and appends them.
 */
package com.c1350353627.kdr.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.Brand;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.BrandRecommendAdapter;
import com.c1350353627.kdr.widgets.my.MyGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺的全部品牌
 */
public class StoreBrandActivity extends BaseActivity {
    private ImageView iv_back;
    private ViewStub viewStub;
    private MyGridView gv_brand;
    private BrandRecommendAdapter brandAdapter;
    /**
     * Shared with the adapter; initData fills it once, and the click handler reads it by position.
     */
    private List<Brand> brands = new ArrayList<>();

    private String distributor_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts only after super.onCreate has returned, and the callbacks use viewStub
        // and brandAdapter, which initView assigns. There is no refresh, so the data is loaded
        // once per screen instance.
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store_brand;
    }

    @Override
    protected void getIntentData() {
        // Requires extras on the launching intent; the id is also passed on to StoreCarActivity.
        distributor_id = getIntent().getExtras().getString("distributor_id");
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        viewStub = findViewById(R.id.viewStub);
        gv_brand = findViewById(R.id.gv_brand);
        brandAdapter = new BrandRecommendAdapter(this, brands);
        gv_brand.setAdapter(brandAdapter);
        gv_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("distributor_id", distributor_id);
                // Both ids are forwarded, so the next screen lists only this distributor's cars of
                // this brand.
                bundle.putString("brand_id", brands.get(position).getBrand_id());
                startActivity(StoreCarActivity.class, bundle);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        RemoteAPI.getDistributorBrand(distributor_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("status") == 1) {
                        String message = object.getString("message");
                        // Appends without clearing, so each call adds another copy of the returned
                        // brands.
                        brands.addAll(new Gson().<List<Brand>>fromJson(message, new TypeToken<List<Brand>>() {
                        }.getType()));
                        brandAdapter.notifyDataSetChanged();
                        // The empty view shows only when the server returned an empty array; a
                        // status other than 1 leaves it untouched.
                        viewStub.setVisibility(brands.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                // A failed request shows the empty view and leaves the grid as it is, which is
                // empty on the first load.
                viewStub.setVisibility(View.VISIBLE);
            }
        }));
    }
}

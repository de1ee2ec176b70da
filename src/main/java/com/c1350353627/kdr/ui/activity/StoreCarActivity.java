/*
 * Lists the cars one distributor has for one brand, with both ids coming from the launching
 * intent. initView sets up a vertical list with thin coloured dividers over the products list.
 * initData, started from onCreate, fetches the cars once and appends them for the adapter to
 * render.
 */
package com.c1350353627.kdr.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.Product;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.ProductListAdapter;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺某品牌的在售车辆
 */
public class StoreCarActivity extends BaseActivity {
    private ImageView iv_back;
    private ViewStub viewStub;
    private RecyclerView recyclerView;
    private ProductListAdapter productListAdapter;
    /**
     * Shared with ProductListAdapter, so it is filled in place, followed by notifyDataSetChanged.
     */
    private List<Product> products = new ArrayList<>();

    private String distributor_id;
    private String brand_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate returns, and the callbacks rely on viewStub and
        // productListAdapter from initView. Nothing else calls initData here, so the list loads
        // once per screen instance.
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store_car;
    }

    @Override
    protected void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        // Both ids must be present; they are sent unchanged as the two filters of the car query.
        distributor_id = bundle.getString("distributor_id");
        brand_id = bundle.getString("brand_id");
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        viewStub = findViewById(R.id.viewStub);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A 2dp divider height converted to pixels and painted in the default background colour.
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 2),
                getResources().getColor(R.color.bg_default)));
        productListAdapter = new ProductListAdapter(this, products);
        recyclerView.setAdapter(productListAdapter);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        RemoteAPI.getDcar(distributor_id, brand_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("status") == 1) {
                        String message = object.getString("message");
                        // Nothing is cleared before the append, so every call adds its rows after
                        // the existing ones.
                        products.addAll(new Gson().<List<Product>>fromJson(message, new TypeToken<List<Product>>() {
                        }.getType()));
                        productListAdapter.notifyDataSetChanged();
                        // The empty view appears only for an empty result; a status other than 1
                        // leaves its visibility as it was.
                        viewStub.setVisibility(products.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                // Any failure shows the empty view without touching the list.
                viewStub.setVisibility(View.VISIBLE);
            }
        }));
    }
}

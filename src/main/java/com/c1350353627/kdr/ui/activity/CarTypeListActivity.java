/*
 * Lists the car series of one brand, whose id and name arrive as intent extras. initView builds
 * the list with the placeholder stub visible, and initData fetches the series for brand_id. On a
 * success status the JSON array in "message" is parsed with Gson and appended to the list the
 * adapter shares, and the placeholder is hidden if any series came back. Tapping a row opens
 * CarTypeDetailActivity with the tapped CarSeries under the "carSeries" key.
 */
package com.c1350353627.kdr.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.CarSeries;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.CarTypeAdapter;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//品牌子项车型
public class CarTypeListActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private ViewStub viewStub;
    private RecyclerView recyclerView;

    /**
     * Read from intent extras; brand_id selects the series to fetch.
     */
    private String brand_id;
    /**
     * Shown as the screen title.
     */
    private String brand_name;
    /**
     * List the adapter holds; it is filled only by initData, and the adapter is notified after
     * each change.
     */
    private List<CarSeries> carSeriesList = new ArrayList<>();
    private CarTypeAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_type_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The response callback touches adapter and viewStub, so both must exist by the time it
        // arrives.
        initData();
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        brand_id = intent.getStringExtra("brand_id");
        brand_name = intent.getStringExtra("brand_name");
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        viewStub = findViewById(R.id.viewStub);
        recyclerView = findViewById(R.id.recyclerView);
        // The placeholder starts visible and stays so until a response with at least one series
        // arrives.
        viewStub.setVisibility(View.VISIBLE);
        tv_title.setText(brand_name);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Divider 0.5dp thick, converted to pixels, in a light grey.
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(
                this, LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(this, 0.5f),
                Color.parseColor("#E6E6E6")));
        adapter = new CarTypeAdapter(this, carSeriesList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CarTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Bundle bundle = new Bundle();
                // The position indexes carSeriesList directly, so the list and the adapter must
                // stay in step; the detail screen reads the series back under the same key.
                bundle.putSerializable("carSeries", carSeriesList.get(postion));
                startActivity(CarTypeDetailActivity.class, bundle);
            }

            @Override
            public void onItemLongClick(View view, int postion) {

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
        RemoteAPI.getCarSeries(brand_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    // Only status 1 is handled; any other status, a JSONException or a fault
                    // leaves the list and placeholder unchanged.
                    if (status == 1) {
                        // message holds the series as JSON text that Gson turns into a
                        // List<CarSeries>.
                        String message = jsonObject.getString("message");
                        Gson gson = new Gson();
                        TypeToken<List<CarSeries>> typeToken = new TypeToken<List<CarSeries>>() {
                        };
                        // Results are appended to whatever the list already holds.
                        carSeriesList.addAll(gson.fromJson(message, typeToken.getType()));
                        adapter.notifyDataSetChanged();
                        // e.g. a message of [] leaves the list empty, so the placeholder stays
                        // visible.
                        if (carSeriesList.size() == 0) {
                            viewStub.setVisibility(View.VISIBLE);
                        } else {
                            viewStub.setVisibility(View.GONE);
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
}

/*
 * Shows the car series of one brand and, on a tap, opens CarModelActivity with the carSpec and
 * brand this screen got, the chosen CarSeries and the incoming fromEdit flag. initData runs once,
 * from onCreate, and fills carSeriesList, the list the adapter was built with; the stub shows
 * while that list is empty.
 */
package com.c1350353627.kdr.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.Brand;
import com.c1350353627.kdr.model.CarSeries;
import com.c1350353627.kdr.model.CarSpec;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.CarSeriesAdapter;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarSeriesActivity extends BaseActivity {

    private ImageView   iv_back;
    private ViewStub viewStub;
    private RecyclerView recyclerView;
    private CarSeriesAdapter adapter;

    private Brand brand;
    private CarSpec carSpec;
    private List<CarSeries> carSeriesList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_series;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData reads brand and the adapter, so both must be set before this call.
        initData();
    }

    @Override
    protected void getIntentData() {

        // The extras must be present and must hold "brand", since initData calls
        // brand.getBrand_id(); carSpec is only passed on.
        Bundle bundle = getIntent().getExtras();

        carSpec = (CarSpec) bundle.getSerializable("carSpec");
        brand   = (Brand)   bundle.getSerializable("brand");

    }

    @Override
    protected void initView() {

        iv_back 		= (ImageView) 	findViewById(R.id.iv_back);
        viewStub        = (ViewStub)    findViewById(R.id.viewStub);
        recyclerView    = (RecyclerView) findViewById(R.id.recyclerView);

        viewStub.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this,0.5f),getResources().getColor(R.color.gray_f6)));
        adapter = new CarSeriesAdapter(this,carSeriesList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new CarSeriesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Bundle bundle = new Bundle();
                bundle.putSerializable("carSpec",carSpec);
                bundle.putSerializable("brand",brand);
                bundle.putSerializable("carSeries",carSeriesList.get(position));
                // fromEdit is read from this screen's intent on each tap and forwarded unchanged,
                // and is false when absent.
                bundle.putBoolean("fromEdit", getIntent().getBooleanExtra("fromEdit", false));

                startActivity(CarModelActivity.class,bundle);

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        iv_back				.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

        // Requests the series for the brand's id; the reply's message is parsed as a JSON array of
        // CarSeries.
        RemoteAPI.getResCarSeries(brand.getBrand_id(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1){
                        String message = jsonObject.getString("message");

                        Gson gson = new Gson();
                        TypeToken<List<CarSeries>> typeToken = new TypeToken<List<CarSeries>>() {
                        };
                        // Appends without clearing; the list only starts empty because initData
                        // runs once, from onCreate.
                        carSeriesList.addAll(gson.fromJson(message,typeToken.getType()));
                        adapter.notifyDataSetChanged();
                        // The stub shows when the reply holds no series, e.g. an empty array.
                        if (carSeriesList.size() == 0){
                            viewStub.setVisibility(View.VISIBLE);
                        }else {
                            viewStub.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request, like a status other than 1, changes nothing, so the stub shown in
            // initView stays visible.
            @Override
            public void onFault(String errorMsg) {

            }
        }));

    }
}

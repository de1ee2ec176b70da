/*
 * Reads the spec, brand and series chosen on earlier screens from the extras and, once the
 * activity is created, requests the models for the series id and the spec's place id. The reply is
 * shown in a divided list. A tapped row supplies its screenname as the model name, while the
 * custom entry takes the text typed into a PromptDialog; both paths build the same bundle. Both
 * choose the target form by the fromEdit flag read from this screen's Intent, which defaults to
 * false and so to PublishCarResActivity.
 */
package com.c1350353627.kdr.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.Brand;
import com.c1350353627.kdr.model.CarModel;
import com.c1350353627.kdr.model.CarSeries;
import com.c1350353627.kdr.model.CarSpec;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.CarModelAdapter;
import com.c1350353627.kdr.ui.dialog.PromptDialog;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the car models for the chosen series and region, and forwards the chosen or custom model
 * name together with spec, brand and series to PublishCarResActivity, or back to EditCarResActivity
 * when the chain was started there ("fromEdit").
 */
public class CarModelActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_custom;
    private RecyclerView recyclerView;

    /**
     * carSpec, brand and carSeries all come from the extras; carSeries and carSpec must be
     * non-null because initData reads their ids.
     */
    private CarSpec carSpec;
    private Brand brand;
    private CarSeries carSeries;
    private List<CarModel> carModels = new ArrayList<>();
    private CarModelAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData dereferences carSeries and carSpec, so they must already be set when this runs;
        // its success handler also refreshes adapter.
        initData();
    }

    @Override
    protected void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        carSpec = (CarSpec) bundle.getSerializable("carSpec");
        brand = (Brand) bundle.getSerializable("brand");
        carSeries = (CarSeries) bundle.getSerializable("carSeries");
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_custom = findViewById(R.id.tv_custom);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 0.5f)));
        adapter = new CarModelAdapter(this, carModels);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CarModelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("carSpec", carSpec);
                bundle.putSerializable("brand", brand);
                bundle.putSerializable("carSeries", carSeries);
                // The model's screenname is stored under cartype_name, the same key the custom
                // path fills with putString, so the next form reads one key either way.
                bundle.putSerializable("cartype_name", carModels.get(position).getScreenname());
                // fromEdit defaults to false when absent, which sends the selection to
                // PublishCarResActivity.
                startActivity(getIntent().getBooleanExtra("fromEdit", false) ? EditCarResActivity.class : PublishCarResActivity.class, bundle);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialog dialog = new PromptDialog(CarModelActivity.this);
                dialog.setOnConfirmListener(new PromptDialog.OnConfirmListener() {
                    @Override
                    public void onConfrim(String text) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("carSpec", carSpec);
                        bundle.putSerializable("brand", brand);
                        bundle.putSerializable("carSeries", carSeries);
                        // Whatever text the dialog hands back is forwarded as the model name; this
                        // screen does no check on it.
                        bundle.putString("cartype_name", text);
                        startActivity(getIntent().getBooleanExtra("fromEdit", false) ? EditCarResActivity.class : PublishCarResActivity.class, bundle);
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    protected void initData() {
        // The series id and the spec's place id select which models the server returns.
        RemoteAPI.getResCarType(carSeries.getAudi_id(), carSpec.getPlace_id(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String object) {
                try {
                    JSONObject json = new JSONObject(object);
                    // Only status 1 fills the list: the message text is parsed by Gson as a list
                    // of CarModel and appended; any other status, or a JSONException, leaves the
                    // list unchanged.
                    if(json.getInt("status")==1){
                        String message = json.getString("message");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<CarModel>>(){}.getType();
                        carModels.addAll(gson.fromJson(message,type));
                        adapter.notifyDataSetChanged();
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_model;
    }
}

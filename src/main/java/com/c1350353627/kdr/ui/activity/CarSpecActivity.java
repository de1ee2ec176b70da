/*
 * Loads a list of CarSpec entries from the getPlace endpoint and shows them; tapping one opens
 * CarBrandActivity with that CarSpec and the fromEdit flag this screen was started with. initData
 * runs once, from onCreate, and fills carSpecs, the list the adapter was built with; the stub
 * shows until a non-empty list arrives.
 */
package com.c1350353627.kdr.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.CarSpec;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.CarSpecAdapter;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarSpecActivity extends BaseActivity {

    private ImageView   iv_back;
    private ViewStub viewStub;
    private RecyclerView recyclerView;
    private CarSpecAdapter adapter;

    private List<CarSpec> carSpecs = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_spec;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData uses the adapter, so it must be built before this call.
        initData();
    }

    @Override
    protected void initView() {

        iv_back 		= (ImageView) 	findViewById(R.id.iv_back);
        viewStub        = (ViewStub)    findViewById(R.id.viewStub);
        recyclerView    = (RecyclerView) findViewById(R.id.recyclerView);

        // Showing the stub inflates it at once, so it is up while the list is still empty.
        viewStub.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this,0.5f)));
        adapter = new CarSpecAdapter(this,carSpecs);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new CarSpecAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Bundle bundle = new Bundle();
                bundle.putSerializable("carSpec",carSpecs.get(position));
                // fromEdit is false when the intent lacks it and is forwarded as is.
                bundle.putBoolean("fromEdit", getIntent().getBooleanExtra("fromEdit", false));
                startActivity(CarBrandActivity.class,bundle);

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

        // Takes no arguments, so the same list is fetched whichever screen opened this one.
        RemoteAPI.getPlace(new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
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
                        TypeToken<List<CarSpec>> typeToken = new TypeToken<List<CarSpec>>() {
                        };
                        // The TypeToken keeps the List<CarSpec> element type for Gson; the items
                        // are appended to the adapter's list and the adapter is then told to
                        // redraw.
                        carSpecs.addAll(gson.fromJson(message,typeToken.getType()));
                        adapter.notifyDataSetChanged();
                        // An empty array in message leaves the stub visible.
                        if (carSpecs.size() == 0){
                            viewStub.setVisibility(View.VISIBLE);
                        }else {
                            viewStub.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged and the list stays as it was.
                    e.printStackTrace();
                }
            }

            // A failed request leaves the screen unchanged, with the stub still showing.
            @Override
            public void onFault(String errorMsg) {

            }
        }));
    }
}

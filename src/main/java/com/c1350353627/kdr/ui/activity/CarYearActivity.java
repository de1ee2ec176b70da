/*
 * Lets the user pick a model year and returns it to the caller. The years come from
 * RemoteAPI.getYear as a JSON array of strings in "message". They are appended to the list the
 * adapter shares, and the placeholder stub is hidden once any arrive. Tapping a row sets RESULT_OK
 * with the chosen year under "cartype_year" and closes; the back button closes without setting a
 * result.
 */
package com.c1350353627.kdr.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.CarYearAdapter;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//车型年款
public class CarYearActivity extends BaseActivity {
    private ImageView iv_back;
    private ViewStub viewStub;
    private RecyclerView recyclerView;

    /**
     * Year strings shown by the adapter; filled only in initData's success callback.
     */
    private List<String> years = new ArrayList<>();
    private CarYearAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_year;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The response callback touches adapter and viewStub, so both must exist by the time it
        // arrives.
        initData();
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        viewStub = findViewById(R.id.viewStub);
        recyclerView = findViewById(R.id.recyclerView);
        // The placeholder stays visible until at least one year arrives.
        viewStub.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 0.5dp divider; this overload takes no colour argument.
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(
                this, LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(this, 0.5f)));
        adapter = new CarYearAdapter(this, years);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CarYearAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Intent intent = new Intent();
                // The position indexes years directly; the caller reads the pick from the
                // "cartype_year" extra of the result.
                intent.putExtra("cartype_year", years.get(postion));
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onItemLongClick(View view, int postion) {

            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult here, so the caller gets the default RESULT_CANCELED and no year.
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        RemoteAPI.getYear(new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    // Only status 1 fills the list; any other status, a JSONException or a fault
                    // leaves the list and placeholder unchanged.
                    if (status == 1) {
                        String message = jsonObject.getString("message");
                        Gson gson = new Gson();
                        TypeToken<List<String>> typeToken = new TypeToken<List<String>>() {
                        };
                        // Results are appended to whatever the list already holds.
                        years.addAll(gson.fromJson(message, typeToken.getType()));
                        adapter.notifyDataSetChanged();
                        // e.g. a message of [] keeps the placeholder visible.
                        if (years.size() == 0) {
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

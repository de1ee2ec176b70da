/*
 * Lists the Dtakecar records of one distributor, fetched when the activity is created, and opens
 * DynamicDetailActivity for a tapped record. getIntentData reads distributor_id, and initView
 * builds the RecyclerView over the shared dtakecars list. initData is called from onCreate after
 * super.onCreate and needs both to be in place, because it uses the id, the adapter and the
 * empty-state ViewStub. Detail screens are opened without the isManager flag, so they are
 * view-only.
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
import com.c1350353627.kdr.model.Dtakecar;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.DynamicAdapter;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private DynamicAdapter adapter;
    /**
     * Backing list shared with DynamicAdapter; it is filled in place and the adapter notified, so
     * the adapter never has to be recreated.
     */
    private List<Dtakecar> dtakecars = new ArrayList<>();
    private ImageView iv_back;
    private ViewStub viewStub;

    private String distributor_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
    }

    @Override
    protected void getIntentData() {
        // getExtras is dereferenced directly, so the launching intent must carry extras that
        // include distributor_id.
        distributor_id = getIntent().getExtras().getString("distributor_id");
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        viewStub = findViewById(R.id.viewStub);
        recyclerView = findViewById(R.id.recyclerView);

        // Making the ViewStub visible inflates the empty-state layout, which stays shown until a
        // reply with records hides it.
        viewStub.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(this, 5.0F)));
        adapter = new DynamicAdapter(this, dtakecars);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new DynamicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(DynamicListActivity.this, DynamicDetailActivity.class);
                // The record is passed as a Serializable extra, and DynamicDetailActivity reads it
                // back under the same "dtakecar" key.
                intent.putExtra("dtakecar", dtakecars.get(position));
                startActivity(intent);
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
    }

    @Override
    protected void initData() {
        RemoteAPI.getDtakeCar(distributor_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        String message = jsonObject.getString("message");
                        Gson gson = new Gson();
                        TypeToken<List<Dtakecar>> token = new TypeToken<List<Dtakecar>>() {
                        };
                        // Records are appended without clearing first, so each successful reply
                        // adds to whatever the list already holds.
                        dtakecars.addAll(gson.fromJson(message, token.getType()));
                        adapter.notifyDataSetChanged();
                        // The empty view is shown when the reply carried no records; a message of
                        // "[]" leaves the size at 0.
                        if (dtakecars.size() == 0) {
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_list;
    }
}

/*
 * Shows a ranking list fetched from the server for one of two ranking types, with type 2 loaded
 * first. Choosing a tab in rg_tab moves the underline indicator to the checked button, changes
 * type and reloads. Each reply replaces the contents of the list shared with SaleRankAdapter and
 * refreshes it. A reply whose type no longer matches the current selection is dropped.
 */
package com.c1350353627.kdr.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.SaleRank;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.SaleRankAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleRankActivity extends BaseActivity {

    private ImageView iv_back;
    private RadioGroup rg_tab;
    private RecyclerView recyclerView;
    private SaleRankAdapter adapter;
    /**
     * The adapter keeps this same list object, so it is updated in place with clear and addAll
     * rather than reassigned.
     */
    private List<SaleRank> saleRanks = new ArrayList<>();
    /**
     * Sent to the server as a string: the first tab maps to 2 and every other tab to 1.
     */
    private int type = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sale_rank;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void initData() {
        // Captures the type this request was sent for so the reply can be compared with the
        // selection when it arrives.
        final int requestType = type;
        RemoteAPI.getCarranking(type + "", new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String data) {
                // A reply for a type that is no longer selected is dropped.
                if (requestType != type) return;
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 1) {
                        String message = object.getString("message");
                        Gson gson = new Gson();
                        TypeToken<List<SaleRank>> typeToken = new TypeToken<List<SaleRank>>() {
                        };
                        // Clearing before adding keeps only the newest ranking instead of
                        // appending to the previous one; a non-1 status leaves the old list on
                        // screen.
                        saleRanks.clear();
                        saleRanks.addAll(gson.fromJson(message, typeToken.getType()));
                        // Needs adapter to exist, so initView must have run before a reply
                        // arrives.
                        adapter.notifyDataSetChanged();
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

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        rg_tab = findViewById(R.id.rg_tab);
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SaleRankAdapter(this, saleRanks);
        recyclerView.setAdapter(adapter);

        rg_tab.setOnCheckedChangeListener(radioGroupListener);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private RadioGroup.OnCheckedChangeListener radioGroupListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int id) {
            // Every child of rg_tab is cast to RadioButton, so the group must hold only
            // RadioButtons.
            for (int i = 0; i < rg_tab.getChildCount(); i++) {
                RadioButton rb = (RadioButton) rg_tab.getChildAt(i);
                if (rb.isChecked()) {
                    Drawable drawable = getResources().getDrawable(R.drawable.indicator);
                    // setCompoundDrawables draws nothing without bounds, so they are set to the
                    // drawable's minimum size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    rb.setCompoundDrawables(null, null, null, drawable);
                    // Selecting the second button, for example, sets type to 1, and initData then
                    // requests that ranking.
                    type = i == 0 ? 2 : 1;
                    initData();
                } else {
                    rb.setCompoundDrawables(null, null, null, null);
                }
            }
        }
    };

}

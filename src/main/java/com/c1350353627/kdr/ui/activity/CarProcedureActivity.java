/*
 * Offers a fixed list of paperwork-status phrases and returns the one the user picks, or a custom
 * phrase typed into a PromptDialog, to the calling screen as "cartype_procedures" with RESULT_OK.
 * initData fills the list with eight preset strings, and initView calls it before building the
 * adapter. Both selection paths set the result and finish at once.
 */
package com.c1350353627.kdr.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.ui.adapter.CarProcedureAdapter;
import com.c1350353627.kdr.ui.dialog.PromptDialog;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CarProcedureActivity extends BaseActivity {

    private ImageView iv_back;
    private LinearLayout layout_custom;
    private RecyclerView recyclerView;
    /**
     * Holds the preset phrases in display order; item positions from the adapter index into it.
     */
    private List<String> procedures = new ArrayList<>();
    private CarProcedureAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        layout_custom = findViewById(R.id.layout_custom);
        recyclerView = findViewById(R.id.recyclerView);
        // Filled before the adapter is created, so the list is complete on first display without a
        // change notification.
        initData();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 0.5f)));
        adapter = new CarProcedureAdapter(this, procedures);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CarProcedureAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // The chosen phrase itself, not its position, is returned, so the caller needs no
                // copy of this list.
                intent.putExtra("cartype_procedures", procedures.get(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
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
        layout_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialog dialog = new PromptDialog(CarProcedureActivity.this);
                dialog.setOnConfirmListener(new PromptDialog.OnConfirmListener() {
                    @Override
                    public void onConfrim(String text) {
                        Intent intent = new Intent();
                        // Custom text goes back under the same key as a preset, so the caller
                        // receives both kinds in the same form.
                        intent.putExtra("cartype_procedures", text);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    protected void initData() {
        // Insertion order is display order: the complete-paperwork phrases come first, with
        // delivery delays rising from shipping with the car to 30 days, followed by two further
        // options.
        procedures.add("手续齐全");
        procedures.add("手续齐全，随车发");
        procedures.add("手续齐全，3天内发");
        procedures.add("手续齐全，7天内发");
        procedures.add("手续齐全，15天内发");
        procedures.add("手续齐全，30天内发");
        procedures.add("关单");
        procedures.add("商检");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_procedure;
    }
}

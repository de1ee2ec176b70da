/*
 * Collects a list of exterior and interior trim color pairs typed by the user and returns them to
 * the calling screen. Each pair is a map with the keys "text" (exterior) and "texta" (interior).
 * The add button appends a complete pair and clears both fields. The finish button also takes in
 * whatever pair is still typed before returning the whole list as the "colors" result.
 */
package com.c1350353627.kdr.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.ui.adapter.CarColorAdapter;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.widgets.flowlayout.FlowLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarColorActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_finish;
    private EditText et_text;
    private EditText et_texta;
    private TextView tv_add;
    private RecyclerView recyclerView;
    /**
     * Each entry holds exactly the two keys text and texta; the list is handed to the adapter at
     * construction and later returned as the result.
     */
    private List<Map<String, String>> colors = new ArrayList<>();
    private CarColorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_finish = findViewById(R.id.tv_finish);
        et_text = findViewById(R.id.et_text);
        et_texta = findViewById(R.id.et_texta);
        tv_add = findViewById(R.id.tv_add);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new FlowLayoutManager());
        adapter = new CarColorAdapter(this, colors);
        recyclerView.setAdapter(adapter);
        iv_back.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        tv_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_finish:
                complete();
                break;
            case R.id.tv_add:
                String text = et_text.getText().toString().trim();
                String texta = et_texta.getText().toString().trim();
                // Both fields must be non-empty after trimming; the first empty one shows its
                // prompt and nothing is added.
                if (TextUtils.isEmpty(text)) {
                    CommonUtils.showToast("请输入外饰");
                    return;
                }
                if (TextUtils.isEmpty(texta)) {
                    CommonUtils.showToast("请输入内饰");
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("text", text);
                map.put("texta", texta);
                colors.add(map);
                adapter.notifyDataSetChanged();
                // Fields are cleared only after a successful add, so a rejected input stays in
                // place for correction.
                et_text.setText("");
                et_texta.setText("");
                break;
        }
    }

    private void complete() {
        String text = et_text.getText().toString().trim();
        String texta = et_texta.getText().toString().trim();
        // With no pairs listed yet, the typed pair is mandatory, so finishing never returns an
        // empty list.
        if (colors.size() == 0) {
            if (TextUtils.isEmpty(text)) {
                CommonUtils.showToast("请输入外饰");
                return;
            }
            if (TextUtils.isEmpty(texta)) {
                CommonUtils.showToast("请输入内饰");
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("text", text);
            map.put("texta", texta);
            colors.add(map);
        } else if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(texta)) {
            Map<String, String> map = new HashMap<>();
            map.put("text", text);
            map.put("texta", texta);
            colors.add(map);
        }
        Intent intent = new Intent();
        // The cast relies on colors being an ArrayList of HashMaps, both Serializable, so the list
        // can travel in the Intent; the caller reads it under "colors".
        intent.putExtra("colors", (Serializable) colors);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_color;
    }
}

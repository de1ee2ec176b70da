/*
 * Edits two price texts, a floor price and a public quoted price, prefilled from the
 * "cartype_actual" and "cartype_actualg" extras. It returns both under the same keys with
 * RESULT_OK. Finishing requires both to be non-empty, and the back icon leaves without setting a
 * result.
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

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.utils.CommonUtils;

public class CarPriceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_finish;
    private EditText et_cartype_actual;
    private EditText et_cartype_actualg;
    /**
     * Values passed in by the caller; a missing key gives null, leaving that field blank.
     */
    private String cartype_actual;
    private String cartype_actualg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        cartype_actual = bundle.getString("cartype_actual");
        cartype_actualg = bundle.getString("cartype_actualg");
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_finish = findViewById(R.id.tv_finish);
        et_cartype_actual = findViewById(R.id.et_cartype_actual);
        et_cartype_actualg = findViewById(R.id.et_cartype_actualg);
        et_cartype_actual.setText(cartype_actual);
        et_cartype_actualg.setText(cartype_actualg);
        iv_back.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_finish:
                String text = et_cartype_actual.getText().toString().trim();
                String textg = et_cartype_actualg.getText().toString().trim();
                // The floor price is checked first, so when both are empty only its prompt
                // appears.
                if (TextUtils.isEmpty(text)) {
                    CommonUtils.showToast("请输入低价");
                    return;
                }
                if (TextUtils.isEmpty(textg)) {
                    CommonUtils.showToast("请输入对外报价");
                    return;
                }
                // Both prices are returned as trimmed strings; no number parsing or comparison
                // between them happens here.
                Intent intent = new Intent();
                intent.putExtra("cartype_actual", text);
                intent.putExtra("cartype_actualg", textg);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_price;
    }
}

/*
 * Lets the user edit a free-text vehicle configuration, prefilled from the "cartype_content"
 * extra, and returns the trimmed text under the same key with RESULT_OK; leaving by the back icon
 * sets no result.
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

public class CarConfigActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_finish;
    private EditText et_content;
    private String cartype_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        // Extras must be present; a missing cartype_content key yields null, which leaves the
        // field empty.
        cartype_content = bundle.getString("cartype_content");
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_finish = findViewById(R.id.tv_finish);
        et_content = findViewById(R.id.et_content);
        et_content.setText(cartype_content);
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
                // This local shadows the field, so the field keeps the value passed in while the
                // trimmed edit is what gets returned.
                String cartype_content = et_content.getText().toString().trim();
                // Empty or whitespace-only text is refused with a prompt and the screen stays
                // open.
                if (TextUtils.isEmpty(cartype_content)) {
                    CommonUtils.showToast("请输入车辆具体配置");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("cartype_content", cartype_content);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_config;
    }
}

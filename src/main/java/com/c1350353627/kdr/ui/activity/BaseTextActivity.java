/*
 * Generic single-field text entry screen. The caller passes a "title" extra, which becomes both
 * the header and the hint "请输入" + title. On finish the caller gets the trimmed text back as the
 * "content" extra with RESULT_OK. Back closes without setting a result, so the caller receives the
 * default RESULT_CANCELED; empty or space-only input is refused with a toast.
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

public class BaseTextActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;

    private TextView tv_title;

    private TextView tv_finish;

    private EditText et_content;

    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getIntentData() {
        // The starting intent must carry extras. initView uses title for the header and hint, so
        // it has to be read before initView runs.
        title = getIntent().getExtras().getString("title");
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_finish = findViewById(R.id.tv_finish);
        et_content = findViewById(R.id.et_content);

        tv_title.setText(title);
        et_content.setHint("请输入" + title);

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
                String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    CommonUtils.showToast("请输入" + title);
                    return;
                }
                // The caller reads the text under the key "content" from the result intent.
                Intent intent = new Intent();
                intent.putExtra("content", content);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_text;
    }
}

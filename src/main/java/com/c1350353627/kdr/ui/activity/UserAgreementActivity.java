/*
 * Shows the user service agreement on the shared policy layout: the title is set in code, the body
 * comes from a string resource, and the back arrow closes the screen.
 */
package com.c1350353627.kdr.ui.activity;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.c1350353627.kdr.R;

/**
 * 用户服务协议
 */
public class UserAgreementActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_policy;
    }

    @Override
    protected void initView() {
        ImageView iv_back = findViewById(R.id.iv_back);
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_content = findViewById(R.id.tv_content);
        tv_title.setText("用户服务协议");
        // Html.fromHtml turns the markup in the resource into styled text, so tags in the
        // agreement render as formatting instead of appearing literally.
        tv_content.setText(Html.fromHtml(getString(R.string.user_agreement)));
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

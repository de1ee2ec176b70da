/*
 * Settings screen that links to the feedback, privacy policy and user agreement pages, shows the
 * installed version, runs an update check and logs the user out. initView wires every row to the
 * single onClick, which dispatches on the clicked view's id.
 */
package com.c1350353627.kdr.ui.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.utils.UpdateManager;

/**
 * 设置：意见反馈、隐私政策、用户服务协议、检查更新、退出登录
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_logout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        ImageView iv_back = findViewById(R.id.iv_back);
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_version = findViewById(R.id.tv_version);
        tv_logout = findViewById(R.id.tv_logout);
        tv_title.setText("设置");
        try {
            // Reads the versionName of this app's own package; if the lookup fails, the label
            // keeps its layout text.
            tv_version.setText("v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The logout row is shown only for a logged-in user, so the logout case is reachable only
        // with a session.
        tv_logout.setVisibility(UserHelp.getInstance().isLogin() ? View.VISIBLE : View.GONE);
        iv_back.setOnClickListener(this);
        findViewById(R.id.tv_feedback).setOnClickListener(this);
        findViewById(R.id.tv_policy).setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        findViewById(R.id.layout_version).setOnClickListener(this);
        tv_logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_feedback:
                startActivity(FeedbackActivity.class);
                break;
            case R.id.tv_policy:
                startActivity(PolicyActivity.class);
                break;
            case R.id.tv_agreement:
                startActivity(UserAgreementActivity.class);
                break;
            case R.id.layout_version:
                // A new UpdateManager is created on every tap, and the check itself is left to it.
                new UpdateManager(this).checkVersion();
                break;
            case R.id.tv_logout:
                // There is no confirmation step: one tap logs out, shows a toast and closes
                // settings.
                UserHelp.getInstance().logout();
                CommonUtils.showToast("已退出登录");
                finish();
                break;
        }
    }
}

/*
 * Signs a user in with a phone number and an SMS code. Both actions first validate the trimmed
 * phone with RegexUtils. sendCode disables the get-code button, asks the server for a code, and on
 * success runs a 60-second countdown on that button. login sends phone, code and the device's
 * ANDROID_ID, then stores the returned user through UserHelp before closing. The countdown timer
 * is the only state kept between calls, and onDestroy cancels it.
 */
package com.c1350353627.kdr.ui.activity;

import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.User;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.utils.RegexUtils;
import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信验证码登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private EditText et_phone;
    private EditText et_code;
    private TextView tv_get_code;
    private TextView tv_login;
    private TextView tv_agreement;
    private TextView tv_policy;
    /**
     * Set only after a successful code request and null until then.
     */
    private CountDownTimer timer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        tv_get_code = findViewById(R.id.tv_get_code);
        tv_login = findViewById(R.id.tv_login);
        tv_agreement = findViewById(R.id.tv_agreement);
        tv_policy = findViewById(R.id.tv_policy);
        iv_back.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        tv_policy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, including back and the two links, where it goes unused.
        String phone = et_phone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_code:
                // Uses the same phone check as login, so a code is never requested for an invalid
                // number.
                if (!RegexUtils.isMobileExact(phone)) {
                    CommonUtils.showToast("请输入正确的手机号");
                    return;
                }
                sendCode(phone);
                break;
            case R.id.tv_login:
                String code = et_code.getText().toString().trim();
                if (!RegexUtils.isMobileExact(phone)) {
                    CommonUtils.showToast("请输入正确的手机号");
                    return;
                }
                // Only emptiness is checked here; the code's format is left to the server.
                if (TextUtils.isEmpty(code)) {
                    CommonUtils.showToast("请输入验证码");
                    return;
                }
                login(phone, code);
                break;
            case R.id.tv_agreement:
                startActivity(UserAgreementActivity.class);
                break;
            case R.id.tv_policy:
                startActivity(PolicyActivity.class);
                break;
        }
    }

    private void sendCode(String phone) {
        // Disabled before the request so repeated taps cannot send again while it is in flight. It
        // is re-enabled on fault or when the countdown ends.
        tv_get_code.setEnabled(false);
        RemoteAPI.sendCode(phone, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                CommonUtils.showToast("验证码已发送");
                // Runs 60000 ms in total with 1000 ms ticks. onTick shows whole seconds left by
                // integer division, e.g. 45300 ms left shows "45s".
                timer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tv_get_code.setText(millisUntilFinished / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        tv_get_code.setText("获取验证码");
                        tv_get_code.setEnabled(true);
                    }
                }.start();
            }

            @Override
            public void onFault(String errorMsg) {
                tv_get_code.setEnabled(true);
                CommonUtils.showToast(errorMsg);
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        }));
    }

    private void login(String phone, String code) {
        // ANDROID_ID is sent as the device id, and a null value becomes an empty string.
        String did = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        RemoteAPI.login(phone, code, did == null ? "" : did, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // There is no status check here. The body must carry a "message" object;
                    // otherwise the JSONException is only logged and the screen stays open.
                    User user = new Gson().fromJson(object.getJSONObject("message").toString(), User.class);
                    // The user is stored through UserHelp before finish(), so it is in place once
                    // this screen closes.
                    UserHelp.getInstance().login(user);
                    CommonUtils.showToast("登录成功");
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                CommonUtils.showToast(errorMsg);
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep updating tv_get_code after the activity
        // is gone.
        if (timer != null) {
            timer.cancel();
        }
    }
}

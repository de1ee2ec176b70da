/*
 * Shows a form with a name and a phone, and adds that contact for the current dealer. Both fields
 * are trimmed and must be non-empty. The request uses the roleId and user id stored in UserHelp.
 * On status 1 the screen shows a toast and closes, so the list screen reloads when it comes back.
 */
package com.c1350353627.kdr.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.utils.CommonUtils;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加联系人：姓名和电话，提交后关闭（PhoneManagerActivity在onStart里重新加载列表）
 */
public class AddContactActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private EditText et_name;
    private EditText et_phone;
    private TextView tv_submit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_contact;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        tv_submit = findViewById(R.id.tv_submit);
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // After trimming, text made only of spaces counts as empty and is rejected below.
                String name = et_name.getText().toString().trim();
                String phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    CommonUtils.showToast("请输入姓名");
                    // Returns before addStaff, so nothing is sent until both fields are filled.
                    return;
                }
                // Only emptiness is checked; any non-blank text is sent as the phone.
                if (TextUtils.isEmpty(phone)) {
                    CommonUtils.showToast("请输入电话");
                    return;
                }
                addStaff(name, phone);
                break;
        }
    }

    /**
     * The stored roleId is sent as the distributor id, so it must have been saved through
     * UserHelp.setRoleId before this screen is used.
     */
    private void addStaff(String name, String phone) {
        // RemoteAPI's parameter names differ; the values go in HttpService order:
        // distributor_id, user_id, staff_phone, staff_name.
        RemoteAPI.addStaff(UserHelp.getInstance().getRoleId(), UserHelp.getInstance().getUser_id(), phone, name, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On any other status the screen stays open with no message, and the user can
                    // submit again.
                    if (jsonObject.getInt("status") == 1) {
                        CommonUtils.showToast("添加成功");
                        // Closing only after success keeps the typed values if the request fails.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                // Network or server faults show a toast and keep the form open.
                CommonUtils.showToast(errorMsg);
            }
        }));
    }
}

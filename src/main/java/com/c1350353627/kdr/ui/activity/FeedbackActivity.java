/*
 * Lets the user send a text feedback message. initView wires the back and submit controls, onClick
 * trims and checks the text, and getfeedback posts it with the current user id through RemoteAPI.
 * The screen closes on a back tap, or when the server answers with status 1. A fault shows the
 * error text as a toast.
 */
package com.c1350353627.kdr.ui.activity;

import android.os.Bundle;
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

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private EditText et_content;
    private TextView tv_submit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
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
                // Trimming first means input made only of spaces counts as empty, so it is
                // rejected before any request is sent.
                String feedback = et_content.getText().toString().trim();
                if(TextUtils.isEmpty(feedback)){
                    CommonUtils.showToast("提交内容不能为空");
                    return;
                }
                getfeedback(feedback);
                break;
        }
    }

    private void getfeedback(String feedback) {
        // A null user id is sent as an empty string, so the request always carries the field.
        String user_id = UserHelp.getInstance().getUser_id();
        RemoteAPI.getfeedback(user_id==null?"":user_id, feedback, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object=new JSONObject(result);
                    int status=object.getInt("status");
                    // Only status 1 shows the success toast and closes the screen. Any other
                    // status, or a body that is not JSON with an integer status, leaves the typed
                    // text in place so it can be sent again.
                    if(status==1){
                        CommonUtils.showToast("提交成功");
                        finish();
                    }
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
}

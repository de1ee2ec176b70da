package com.c1350353627.kdr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.utils.DensityUtil;

/**
 * 输入框弹窗: the user types a text (a custom model or procedure); confirm hands the trimmed text to
 * the listener and closes, an empty text shows a toast and keeps the dialog open.
 */
public class PromptDialog extends Dialog implements View.OnClickListener {

    private EditText et_content;
    private TextView tv_cancle, tv_confirm;
    private OnConfirmListener onConfirmListener;

    public PromptDialog(Context context) {
        super(context, R.style.NoFrameNoDim_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prompt);
        et_content = findViewById(R.id.et_content);
        tv_cancle = findViewById(R.id.tv_cancle);
        tv_confirm = findViewById(R.id.tv_confirm);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtil.dip2px(getContext(), 302);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        tv_cancle.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                dismiss();
                break;
            case R.id.tv_confirm:
                String text = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    CommonUtils.showToast("请输入内容");
                    return;
                }
                if (onConfirmListener != null) {
                    onConfirmListener.onConfrim(text);
                }
                dismiss();
                break;
        }
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener {
        void onConfrim(String text);
    }
}

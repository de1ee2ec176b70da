/*
 * Confirmation box with a tip line, a cancel button and a confirm button. setTip stores the text
 * and, once the views exist, also writes it to the view; onCreate applies the stored text. That
 * makes setTip work both before and after the first show.
 */
package com.c1350353627.kdr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.utils.DensityUtil;

/**
 * 确认对话框：显示提示语，确定时回调OnConfirmListener后关闭，取消只关闭
 */
public class MyAlertDialog extends Dialog implements View.OnClickListener {
    private TextView tv_tip;
    private TextView tv_cancel;
    private TextView tv_confirm;
    private String tip;

    public MyAlertDialog(Context context) {
        // The one-argument constructor uses the no-frame style, and the two-argument one lets
        // callers choose the theme.
        this(context, R.style.NoFrameNoDim_Dialog);
    }

    public MyAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_my_alert);

        tv_tip = findViewById(R.id.tv_tip);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_confirm = findViewById(R.id.tv_confirm);

        // setTip is called before show(), so the kept text is applied here.
        tv_tip.setText(tip);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is fixed at 265dp in pixels and the height wraps the content.
        lp.width = DensityUtil.dip2px(getContext(), 265);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    public void setTip(String tip) {
        this.tip = tip;
        // tv_tip stays null until onCreate runs on the first show, so before that only the field
        // is updated.
        if (tv_tip != null) {
            tv_tip.setText(tip);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                if (onConfirmListener != null) {
                    // The listener runs before the dialog closes. With none set, confirm behaves
                    // like cancel.
                    onConfirmListener.onConfrim();
                }
                dismiss();
                break;
        }
    }

    public interface OnConfirmListener {
        void onConfrim();
    }

    private OnConfirmListener onConfirmListener;

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }
}

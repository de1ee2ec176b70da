/*
 * Shows one line of message text in a frameless dialog. setMsg stores the text, and onCreate
 * applies the stored value, so the text can be set before or after the dialog is created.
 */
package com.c1350353627.kdr.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.c1350353627.kdr.R;

/**
 * 加载中提示框
 */
public class ToastDialog extends Dialog {

    private TextView tv_msg;
    private String msg = "加载中...";

    public ToastDialog(Context context) {
        super(context, R.style.NoFrameNoDim_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_toast);
        // tv_msg stays null until this lookup, so an earlier setMsg only stored its text; the next
        // line shows the last text set, or the default one.
        tv_msg = findViewById(R.id.tv_msg);
        tv_msg.setText(msg);
    }

    /**
     * false时不能取消，点击外部也不关闭
     */
    public void setIsAllowClose(boolean isAllowClose) {
        setCancelable(isAllowClose);
        setCanceledOnTouchOutside(isAllowClose);
    }

    public void setMsg(String msg) {
        this.msg = msg;
        if (tv_msg != null) {
            tv_msg.setText(msg);
        }
    }
}

/*
 * Confirmation box for leaving a live room, 265dp wide with a wrapped height. tv_cancel only
 * closes it. tv_close is the confirming button: it calls OnConfirmListener.onConfrim and then
 * closes, so the exit itself happens in that listener.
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
 * 观众退出直播间的确认框：确定时回调OnConfirmListener，退出由调用者完成
 */
public class ExitLiveDialog extends Dialog implements View.OnClickListener {
    private TextView tv_cancle;
    private TextView tv_close;

    public ExitLiveDialog(Context context) {
        // The NoFrameNoDim_Dialog theme is applied to this box.
        super(context, R.style.NoFrameNoDim_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit_live);

        tv_cancle = findViewById(R.id.tv_cancle);
        tv_close = findViewById(R.id.tv_close);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 265dp is converted to pixels for the screen density; at density 3 that is 795px.
        lp.width = DensityUtil.dip2px(getContext(), 265);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        tv_cancle.setOnClickListener(this);
        tv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                dismiss();
                break;
            case R.id.tv_close:
                // The listener runs before dismiss. With none set, the close button only dismisses
                // the box.
                if (onConfirmListener != null) {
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

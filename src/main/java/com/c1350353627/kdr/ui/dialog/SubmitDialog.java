/*
 * Shows a fixed-width dialog with a name line, a content line and a close icon. Texts are supplied
 * through the three-argument constructor and applied in onCreate. Tapping the close icon notifies
 * the optional close listener and then dismisses the dialog.
 */
package com.c1350353627.kdr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.utils.DensityUtil;

public class SubmitDialog extends Dialog implements View.OnClickListener {

    private ImageView iv_close;
    private TextView tv_name, tv_content;
    private String name, content;
    private OnCloseListener onCloseListener;

    public SubmitDialog(Context context) {
        // This constructor leaves name and content null, so the layout's own texts stay in place.
        super(context, R.style.NoFrameNoDim_Dialog);
    }

    public SubmitDialog(Context context, String name, String content) {
        super(context, R.style.NoFrameNoDim_Dialog);
        this.name = name;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_submit);
        iv_close = findViewById(R.id.iv_close);
        tv_name = findViewById(R.id.tv_name);
        tv_content = findViewById(R.id.tv_content);

        // Null or empty strings skip setText, keeping whatever text the layout defines.
        if (!TextUtils.isEmpty(name)) {
            tv_name.setText(name);
        }
        if (!TextUtils.isEmpty(content)) {
            tv_content.setText(content);
        }

        // Window attributes are changed after setContentView. The width is 302 dp converted to
        // pixels by DensityUtil, and the height wraps the content.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtil.dip2px(getContext(), 302);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        iv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon registers this handler. The listener runs before dismiss, so it
        // still sees the dialog as showing.
        switch (v.getId()) {
            case R.id.iv_close:
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
                dismiss();
                break;
        }
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public interface OnCloseListener {
        void onClose();
    }
}

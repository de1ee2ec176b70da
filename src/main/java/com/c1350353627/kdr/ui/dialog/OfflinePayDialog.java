/*
 * Bottom-sheet form that collects a salesperson name and an optional company name for offline
 * payment. Confirm validates the trimmed inputs, hands them to OnConfirmListener and dismisses;
 * the close icon only dismisses.
 */
package com.c1350353627.kdr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.utils.CommonUtils;

public class OfflinePayDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView iv_close;
    private EditText et_sale_name;
    private EditText et_company_name;
    private TextView tv_confirm;
    private OnConfirmListener onConfirmListener;

    public OfflinePayDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
    }

    /**
     * Lets the caller choose the theme; the one-argument form uses the action-sheet style.
     */
    public OfflinePayDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_offline_pay);
        initView();
        Window window = getWindow();
        //设置显示位置
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

    }

    private void initView() {
        iv_close = findViewById(R.id.iv_close);
        et_sale_name = findViewById(R.id.et_sale_name);
        et_company_name = findViewById(R.id.et_company_name);
        tv_confirm = findViewById(R.id.tv_confirm);
        iv_close.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_confirm:
                String sale_name = et_sale_name.getText().toString().trim();
                String company_name = et_company_name.getText().toString().trim();
                // A blank or whitespace-only sale name shows a toast and returns before dismiss,
                // so the form stays open with its text intact.
                if (TextUtils.isEmpty(sale_name)) {
                    CommonUtils.showToast("请输入与您对接的销售姓名");
                    return;
                }
                if (company_name == null) {
                    company_name = "";
                }
                // With no listener registered the input is discarded, but the dialog still closes.
                if (onConfirmListener != null) {
                    onConfirmListener.onConfrim(sale_name, company_name);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * onConfrim gets both values trimmed; company_name may be an empty string.
     */
    public interface OnConfirmListener {
        void onConfrim(String sale_name, String company_name);
    }
}

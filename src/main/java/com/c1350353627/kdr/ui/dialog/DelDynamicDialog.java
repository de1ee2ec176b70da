/*
 * Bottom action sheet with delete and cancel. Delete calls the registered DeleteListener and then
 * closes; cancel only closes. The dialog deletes nothing itself.
 */
package com.c1350353627.kdr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.c1350353627.kdr.R;

/**
 * 删除动态的底部弹窗
 */
public class DelDynamicDialog extends Dialog implements View.OnClickListener {

    private TextView tv_delete;
    private TextView tv_cancle;
    private DeleteListener deleteListener;

    public DelDynamicDialog(Context context) {
        // The ActionSheetDialogStyle theme is applied to this sheet.
        super(context, R.style.ActionSheetDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_del_dynamic);
        tv_delete = findViewById(R.id.tv_delete);
        tv_cancle = findViewById(R.id.tv_cancle);
        tv_delete.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        // Bottom gravity with match-parent width turns the dialog into a full-width strip at the
        // bottom.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                // With no listener set, delete only closes the sheet.
                if (deleteListener != null) {
                    deleteListener.delete();
                }
                dismiss();
                break;
            case R.id.tv_cancle:
                dismiss();
                break;
        }
    }

    public interface DeleteListener {
        void delete();
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }
}

/*
 * Shows a fixed-width confirmation dialog for closing the live session identified by live_id.
 * onCreate binds the views, applies any tip text already stored and sets the width to 265 dp. The
 * close button sends live_id to a fixed URL through RetrofitManager and dismisses at once. When
 * the response arrives, a JSON "code" of 0 calls OnConfirmListener, any other code shows the
 * server's message, and a network error shows a fixed toast.
 */
package com.c1350353627.kdr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.utils.DensityUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CloseLiveDialog extends Dialog implements View.OnClickListener {
    private TextView tv_tip;
    private TextView tv_cancle;
    private TextView tv_close;
    private String live_id;
    private String tip;

    public CloseLiveDialog(Context context, String live_id) {
        // Uses the NoFrameNoDim_Dialog theme unless the three-argument constructor gives another.
        this(context, live_id, R.style.NoFrameNoDim_Dialog);
    }

    public CloseLiveDialog(Context context, String live_id, int themeResId) {
        super(context, themeResId);
        this.live_id = live_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_close_live);

        tv_tip = findViewById(R.id.tv_tip);
        tv_cancle = findViewById(R.id.tv_cancle);
        tv_close = findViewById(R.id.tv_close);

        // Applies text stored by an earlier setTip call; if setTip was never called, tip is null.
        tv_tip.setText(tip);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Converts 265 dp to pixels, so the dialog keeps the same physical width on every screen
        // density; the height follows the content.
        lp.width = DensityUtil.dip2px(getContext(), 265);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        tv_cancle.setOnClickListener(this);
        tv_close.setOnClickListener(this);
    }

    /**
     * Can be called before or after the dialog is shown: the text is always stored, and the view
     * is updated only once onCreate has found it.
     */
    public void setTip(String tip) {
        this.tip = tip;
        if(tv_tip != null) {
            tv_tip.setText(tip);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                dismiss();
                break;
            case R.id.tv_close:
                // The dialog closes before the response arrives, so the listener is called after
                // the dialog is gone.
                closeLive();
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

    private void closeLive() {
        String closeLiveUrl = "http://liveapi.example/mobilelive/closeLive";

        Observable<ResponseBody> observable = RetrofitManager.getInstance().getHttpService().closeLive(closeLiveUrl, live_id);

        RetrofitManager.getInstance().toSubscribe(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // Reads the whole body as a string. An IOException or JSONException is only
                    // printed, so neither the listener nor a toast is triggered.
                    String result = responseBody.string();
                    Log.e("body", result);
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    // Only a code of 0 counts as success; any other code shows the response's
                    // "message" text.
                    if (code == 0) {
                        if (onConfirmListener != null) {
                            onConfirmListener.onConfrim();
                        }
                    } else {
                        String message = json.getString("message");
                        CommonUtils.showToast(message);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any request error shows the same fixed message, whatever its cause.
                CommonUtils.showToast("请检查网络");
            }

            @Override
            public void onComplete() {

            }
        });
    }
}

/*
 * Bridges an RxJava Observer of ResponseBody to an OnSuccessAndFaultListener and optionally shows
 * a progress dialog while a request runs. onSubscribe first passes the Disposable to the listener,
 * then stores it and shows the dialog. onNext reads and parses the JSON body: status 1 goes to
 * onSuccess with the full text, and any other status goes to onFault with the "message" field.
 * onError turns exception types into fixed messages. Closing the dialog disposes the stored
 * subscription, and onComplete or onError closes the dialog and then nulls it, so later show and
 * dismiss calls do nothing.
 */
package com.c1350353627.kdr.net;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.c1350353627.kdr.widgets.ToastDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

public class OnSuccessAndFaultObserver implements Observer<ResponseBody>{

    private Disposable disposable;
    private OnSuccessAndFaultListener mOnSuccessAndFaultListener;
    private Context context;
    private ToastDialog toastDialog;
    private boolean showProgress = true;

    /**
     * With no Context no dialog is created, so toastDialog stays null and both dialog helpers are
     * no-ops even though showProgress defaults to true.
     */
    public OnSuccessAndFaultObserver(OnSuccessAndFaultListener onSuccessAndFaultListener) {
        mOnSuccessAndFaultListener = onSuccessAndFaultListener;
    }

    public OnSuccessAndFaultObserver(OnSuccessAndFaultListener onSuccessAndFaultListener, Context context) {
        this(onSuccessAndFaultListener, context, true);
    }

    public OnSuccessAndFaultObserver(OnSuccessAndFaultListener onSuccessAndFaultListener, Context context, boolean showProgress) {
        mOnSuccessAndFaultListener = onSuccessAndFaultListener;
        this.context = context;
        toastDialog = new ToastDialog(context);
        toastDialog.setIsAllowClose(false);
        this.showProgress = showProgress;
        // Any dismissal of the dialog disposes the subscription if it is still active, which stops
        // further events reaching this observer; the check against disposable being null covers a
        // dismissal before onSubscribe runs.
        toastDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        });
    }

    /**
     * Shows the dialog only when showProgress was requested and the dialog still exists, which is
     * false after onComplete or onError has nulled it.
     */
    private void showProgressDialog() {
        if (showProgress && toastDialog != null) {
            toastDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (showProgress && toastDialog != null) {
            toastDialog.dismiss();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        mOnSuccessAndFaultListener.onSubscribe(d);
        // Stored so the dialog's dismiss listener can dispose it; the listener receives the same
        // Disposable first.
        this.disposable = d;
        showProgressDialog();
    }


    /*
     * 解析返回的json,status为1时回调onSuccess,否则回调onFault
     * 解析失败时回调onFault
     * */
    @Override
    public void onNext(ResponseBody responseBody) {
        //请求成功
        try {
            // Reads the whole body into a String at once; the same text is later passed to
            // onSuccess, so the listener gets the full JSON, not just one field.
            String result = responseBody.string();
            Log.e("body", result);
            JSONObject object = new JSONObject(result);
            // getInt throws if "status" is missing or not numeric; the catch below sends that to onFault.
            int status = object.getInt("status");
            // For example, {"status":1,...} reaches onSuccess with the entire string, while
            // {"status":0,"message":"x"} reaches onFault with "x".
            if (status == 1) {
                //status返回为1才是真正意义上的请求成功
                mOnSuccessAndFaultListener.onSuccess(result);
            } else {
                //status非1时走服务器的错误提示errorMsg
                String errorMsg = object.getString("message");
                mOnSuccessAndFaultListener.onFault(errorMsg);
                Log.e("OnSuccessAndFaultSub", "errorMsg: " + errorMsg);
            }
        } catch (JSONException | IOException e) {
            // A body that cannot be read or parsed (or lacks status) goes to onFault. The dialog is
            // closed by onComplete.
            e.printStackTrace();
            mOnSuccessAndFaultListener.onFault("数据解析失败");
        } catch (Exception e) {
            // An exception thrown by the listener itself is only printed.
            e.printStackTrace();
        }
    }

    /**
     * 按异常类型回调对应的错误提示
     */
    @Override
    public void onError(Throwable t) {
        // Exactly one onFault call is made for each error, chosen by the first instanceof test
        // that matches.
        try {
            if (t instanceof SocketTimeoutException) {
                mOnSuccessAndFaultListener.onFault("请求超时");
            } else if (t instanceof ConnectException) {
                mOnSuccessAndFaultListener.onFault("网络连接超时");
            } else if (t instanceof SSLHandshakeException) {
                mOnSuccessAndFaultListener.onFault("安全证书异常");
            } else if (t instanceof HttpException) {
                HttpException httpException = (HttpException) t;
                // For example, code 504 gives the network-state message, 404 gives the
                // address-not-found message, and any other code such as 500 gives the generic
                // "请求失败".
                int code = httpException.code();
                if (code == 504) {
                    mOnSuccessAndFaultListener.onFault("网络异常，请检查您的网络状态");
                } else if (code == 404) {
                    mOnSuccessAndFaultListener.onFault("请求的地址不存在");
                } else {
                    mOnSuccessAndFaultListener.onFault("请求失败");
                }
            } else if (t instanceof UnknownHostException) {
                mOnSuccessAndFaultListener.onFault("域名解析失败");
            } else {
                // getMessage() may return null, in which case the listener receives "error:null".
                mOnSuccessAndFaultListener.onFault("error:" + t.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs even if the listener throws, so the dialog is always closed
            // and released on error.
            Log.e("OnSuccessAndFaultSub", "error:" + t.getMessage());
            dismissProgressDialog();
            toastDialog = null;
        }
    }

    @Override
    public void onComplete() {
        /*
         * 完成请求
         * */
        dismissProgressDialog();
        // Nulling the dialog after dismissal makes any later show or dismiss call a no-op; in
        // RxJava only one of onComplete and onError runs, so this cleanup happens once.
        toastDialog = null;
    }
}

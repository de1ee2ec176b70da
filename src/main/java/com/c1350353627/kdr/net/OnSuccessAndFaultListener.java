/*
 * Callbacks an observer drives: subscription handle first, then success body or failure message.
 */
package com.c1350353627.kdr.net;

import io.reactivex.disposables.Disposable;

public interface OnSuccessAndFaultListener {
    void onSubscribe(Disposable disposable);

    void onSuccess(String body);

    void onFault(String errorMsg);
}

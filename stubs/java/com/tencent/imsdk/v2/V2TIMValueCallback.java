/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): result of a call that gives a value.
 * Called on the main thread. */
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}

/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): result of a send, with progress.
 * Called on the main thread. */
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> extends V2TIMValueCallback<T> {
    void onProgress(int progress);
}

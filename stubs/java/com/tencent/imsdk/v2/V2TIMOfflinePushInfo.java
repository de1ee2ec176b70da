/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): offline push settings of a send. The app
 * passes null; the in-process IM has no push service. */
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
    public V2TIMOfflinePushInfo() {
    }
}

/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the settings passed to initSDK.
 * The in-process IM has nothing to configure. */
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
    public V2TIMSDKConfig() {
    }
}

/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): connection events after initSDK.
 * The in-process IM is always reachable: initSDK reports onConnecting then onConnectSuccess. */
package com.tencent.imsdk.v2;

public abstract class V2TIMSDKListener {
    public void onConnecting() {
    }

    public void onConnectSuccess() {
    }

    public void onConnectFailed(int code, String error) {
    }
}

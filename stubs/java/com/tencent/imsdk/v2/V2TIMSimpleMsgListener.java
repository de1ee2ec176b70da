/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): group texts sent by other members of the
 * groups the logged-in user is in (the user's own texts are not echoed back). */
package com.tencent.imsdk.v2;

public abstract class V2TIMSimpleMsgListener {
    public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
    }
}

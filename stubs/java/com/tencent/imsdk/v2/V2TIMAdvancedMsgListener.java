/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): C2C message events of the logged-in user
 * (new message from a peer, the peer's read receipt). Group texts go to V2TIMSimpleMsgListener only.
 * Nothing revokes messages in this stand-in, so onRecvMessageRevoked is never called. */
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }

    public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
    }

    public void onRecvMessageRevoked(String msgID) {
    }
}

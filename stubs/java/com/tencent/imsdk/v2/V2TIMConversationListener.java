/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): changes to the logged-in user's conversation
 * list (a first message creates a conversation, later messages and reads change it). */
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMConversationListener {
    public void onNewConversation(List<V2TIMConversation> conversationList) {
    }

    public void onConversationChanged(List<V2TIMConversation> conversationList) {
    }
}

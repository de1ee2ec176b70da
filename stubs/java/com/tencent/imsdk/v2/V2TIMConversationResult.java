/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): one page of the conversation list. */
package com.tencent.imsdk.v2;

import java.util.List;

/**
 * Lacks the SDK's getNextSeq and isFinished.
 */
public class V2TIMConversationResult {
    private final List<V2TIMConversation> conversationList;

    V2TIMConversationResult(List<V2TIMConversation> conversationList) {
        this.conversationList = conversationList;
    }

    /** Newest conversation (by last message) first. */
    public List<V2TIMConversation> getConversationList() {
        return conversationList;
    }
}

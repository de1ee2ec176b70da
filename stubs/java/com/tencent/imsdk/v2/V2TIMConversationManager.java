/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the logged-in user's C2C conversation list,
 * read from the in-process IM's store (V2TIMMessageManager). Results are posted to the main thread. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversationManager {
    private V2TIMConversationListener listener;

    V2TIMConversationManager() {
    }

    /** One listener; a later call replaces the earlier one. */
    public void setConversationListener(V2TIMConversationListener listener) {
        synchronized (V2TIMManager.LOCK) {
            this.listener = listener;
        }
    }

    /**
     * The logged-in user's conversations, newest last message first, from position nextSeq (0 is
     * the start), at most count of them.
     */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        List<V2TIMConversation> page = new ArrayList<>();
        synchronized (V2TIMManager.LOCK) {
            String owner;
            try {
                owner = V2TIMManager.getInstance().requireLogin();
                if (nextSeq < 0 || count <= 0) {
                    throw new IMError(V2TIMManager.ERR_INVALID_PARAMETERS);
                }
            } catch (IMError e) {
                V2TIMManager.fail(callback, e.code, e.getMessage());
                return;
            }
            V2TIMMessageManager messages = V2TIMManager.getMessageManager();
            List<V2TIMMessageManager.Conv> all = messages.conversationsOf(owner);
            // nextSeq is a plain list index here, not the SDK's opaque cursor from the previous
            // result.
            for (long i = nextSeq; i < all.size() && page.size() < count; i++) {
                page.add(messages.snapshot(all.get((int) i)));
            }
        }
        V2TIMManager.succeed(callback, new V2TIMConversationResult(page));
    }

    /** Removes "c2c_" + peer and its history from the logged-in user's side (the peer keeps its own). */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        synchronized (V2TIMManager.LOCK) {
            try {
                String owner = V2TIMManager.getInstance().requireLogin();
                if (conversationID == null || !conversationID.startsWith("c2c_")) {
                    throw new IMError(V2TIMManager.ERR_INVALID_PARAMETERS, "not a C2C conversation ID: " + conversationID);
                }
                String peer = conversationID.substring("c2c_".length());
                if (!V2TIMManager.getMessageManager().removeConversation(owner, peer)) {
                    throw new IMError(V2TIMManager.ERR_NOT_FOUND, "no conversation " + conversationID);
                }
            } catch (IMError e) {
                V2TIMManager.fail(callback, e.code, e.getMessage());
                return;
            }
        }
        V2TIMManager.succeed(callback);
    }

    V2TIMConversationListener listener() {
        synchronized (V2TIMManager.LOCK) {
            return listener;
        }
    }

    void reset() {
        synchronized (V2TIMManager.LOCK) {
            listener = null;
        }
    }
}

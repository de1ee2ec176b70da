/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): C2C messages of the in-process IM. Each user
 * has one conversation per peer holding the messages of both directions, oldest first, and an unread
 * count. Sending stores the message on both sides and copies its media into the stand-in's storage.
 * Results and listener calls are posted to the main thread. */
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import com.tencent.imsdk.TIMConversationType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every message and read flag lives only in this object's maps, shared by all users of the process
 * and wiped by reset together with the listeners, unlike the SDK, which keeps history on its
 * servers and lets one user read only their own conversations.
 */
public class V2TIMMessageManager {
    /** One user's conversation with one peer. */
    static final class Conv {
        final String peer;
        final List<V2TIMMessage> messages = new ArrayList<>();
        int unread;

        Conv(String peer) {
            this.peer = peer;
        }

        V2TIMMessage last() {
            return messages.get(messages.size() - 1);
        }
    }

    /** owner userID -> peer userID -> conversation. */
    private final Map<String, Map<String, Conv>> store = new HashMap<>();
    private final List<V2TIMAdvancedMsgListener> listeners = new ArrayList<>();

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        synchronized (V2TIMManager.LOCK) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        synchronized (V2TIMManager.LOCK) {
            listeners.remove(listener);
        }
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(new V2TIMTextElem(text));
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        return new V2TIMMessage(new V2TIMImageElem(imagePath));
    }

    /** duration in seconds. */
    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        return new V2TIMMessage(new V2TIMSoundElem(soundPath, duration));
    }

    /**
     * Sends a new message from the logged-in user to receiver. Group messages are sent with
     * V2TIMManager.sendGroupTextMessage in this stand-in, so a groupID is refused. Priority,
     * onlineUserOnly and offlinePushInfo are not used. On success the callback gets the message
     * with its ID, sender, time and SEND_SUCC status. Returns the message ID, or null when refused.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, final V2TIMSendCallback<V2TIMMessage> callback) {
        final V2TIMMessage sent;
        try {
            String sender;
            synchronized (V2TIMManager.LOCK) {
                sender = V2TIMManager.getInstance().requireLogin();
            }
            if (!TextUtils.isEmpty(groupID)) {
                throw new IMError(V2TIMManager.ERR_INVALID_PARAMETERS, "group messages are sent with sendGroupTextMessage");
            }
            if (TextUtils.isEmpty(receiver)) {
                throw new IMError(V2TIMManager.ERR_INVALID_PARAMETERS, "no receiver");
            }
            sent = deliver(sender, receiver, message);
        } catch (IMError e) {
            V2TIMManager.fail(callback, e.code, e.getMessage());
            return null;
        }
        if (callback != null) {
            V2TIMManager.post(new Runnable() {
                @Override
                public void run() {
                    // Progress is reported once, at 100, right before success; the SDK reports
                    // upload progress for media messages as it goes.
                    callback.onProgress(100);
                    callback.onSuccess(sent);
                }
            });
        }
        return sent.getMsgID();
    }

    /**
     * Up to count messages of the logged-in user's conversation with userID, newest first: the
     * newest ones when lastMsg is null, otherwise those older than lastMsg.
     */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> page = new ArrayList<>();
        synchronized (V2TIMManager.LOCK) {
            String owner;
            try {
                owner = V2TIMManager.getInstance().requireLogin();
                if (count <= 0 || TextUtils.isEmpty(userID)) {
                    throw new IMError(V2TIMManager.ERR_INVALID_PARAMETERS);
                }
            } catch (IMError e) {
                V2TIMManager.fail(callback, e.code, e.getMessage());
                return;
            }
            Conv conv = conversation(owner, userID, false);
            if (conv != null) {
                for (int i = conv.messages.size() - 1; i >= 0 && page.size() < count; i--) {
                    V2TIMMessage m = conv.messages.get(i);
                    if (lastMsg == null || m.seq < lastMsg.seq) {
                        page.add(m);
                    }
                }
            }
        }
        V2TIMManager.succeed(callback, page);
    }

    /** The logged-in user has read its conversation with userID: unread goes to 0. */
    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        String owner;
        synchronized (V2TIMManager.LOCK) {
            try {
                owner = V2TIMManager.getInstance().requireLogin();
            } catch (IMError e) {
                V2TIMManager.fail(callback, e.code, e.getMessage());
                return;
            }
        }
        markRead(owner, userID);
        V2TIMManager.succeed(callback);
    }

    // ---------------------------------------------------------------------------------------------

    /** Stores a new message from one user to another and tells the logged-in user's listeners. */
    V2TIMMessage deliver(String from, String to, final V2TIMMessage message) throws IMError {
        if (message == null || TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
            throw new IMError(V2TIMManager.ERR_INVALID_PARAMETERS);
        }
        V2TIMManager manager = V2TIMManager.getInstance();
        synchronized (V2TIMManager.LOCK) {
            // A message that failed, with its status set to SEND_FAIL below, is refused here as
            // well, so it cannot be resent the way the SDK allows by passing the same message to
            // sendMessage again; a new message has to be created.
            if (message.status != V2TIMMessage.V2TIM_MSG_STATUS_SENDING || message.msgID != null) {
                throw new IMError(V2TIMManager.ERR_INVALID_PARAMETERS, "the message has already been sent");
            }
            V2TIMTextElem text = message.getTextElem();
            if (text != null && TextUtils.isEmpty(text.getText())) {
                throw new IMError(V2TIMManager.ERR_INVALID_PARAMETERS, "empty text");
            }
            try {
                if (message.elem != null) {
                    message.elem.upload(manager.storageDir());
                }
            } catch (IOException e) {
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                throw new IMError(V2TIMManager.ERR_FILE, e.getMessage());
            }
            message.seq = manager.nextSeq();
            message.msgID = "msg-" + message.seq + "-" + System.currentTimeMillis();
            message.timestamp = System.currentTimeMillis() / 1000;
            message.sender = from;
            message.nickName = manager.nickNameOf(from);
            message.faceUrl = manager.faceUrlOf(from);
            message.receiver = to;
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
            message.readByReceiver = from.equals(to);

            boolean senderSideNew = conversation(from, to, false) == null;
            conversation(from, to, true).messages.add(message);
            boolean receiverSideNew = false;
            if (!from.equals(to)) {
                receiverSideNew = conversation(to, from, false) == null;
                Conv receiverSide = conversation(to, from, true);
                receiverSide.messages.add(message);
                receiverSide.unread++;
            }

            String login = manager.getLoginUser();
            if (from.equals(login)) {
                postConversationEvent(conversation(from, to, false), senderSideNew);
            } else if (to.equals(login)) {
                V2TIMManager.post(new Runnable() {
                    @Override
                    public void run() {
                        for (V2TIMAdvancedMsgListener listener : listeners()) {
                            listener.onRecvNewMessage(message);
                        }
                    }
                });
                postConversationEvent(conversation(to, from, false), receiverSideNew);
            }
        }
        return message;
    }

    /** reader has read what sender sent it. */
    void markRead(String reader, String sender) {
        synchronized (V2TIMManager.LOCK) {
            Conv conv = conversation(reader, sender, false);
            if (conv == null) {
                return;
            }
            boolean newlyRead = false;
            for (V2TIMMessage m : conv.messages) {
                if (sender.equals(m.sender) && !m.readByReceiver) {
                    m.readByReceiver = true;
                    newlyRead = true;
                }
            }
            boolean hadUnread = conv.unread > 0;
            conv.unread = 0;
            String login = V2TIMManager.getInstance().getLoginUser();
            if (reader.equals(login) && hadUnread) {
                postConversationEvent(conv, false);
            } else if (sender.equals(login) && newlyRead) {
                final List<V2TIMMessageReceipt> receipts = Collections.singletonList(
                        new V2TIMMessageReceipt(reader, System.currentTimeMillis() / 1000));
                V2TIMManager.post(new Runnable() {
                    @Override
                    public void run() {
                        for (V2TIMAdvancedMsgListener listener : listeners()) {
                            listener.onRecvC2CReadReceipt(receipts);
                        }
                    }
                });
            }
        }
    }

    /** The listeners registered at the time of the call. */
    private List<V2TIMAdvancedMsgListener> listeners() {
        synchronized (V2TIMManager.LOCK) {
            return new ArrayList<>(listeners);
        }
    }

    /** Call with LOCK held. */
    Conv conversation(String owner, String peer, boolean create) {
        Map<String, Conv> convs = store.get(owner);
        if (convs == null) {
            if (!create) {
                return null;
            }
            convs = new LinkedHashMap<>();
            store.put(owner, convs);
        }
        Conv conv = convs.get(peer);
        if (conv == null && create) {
            conv = new Conv(peer);
            convs.put(peer, conv);
        }
        return conv;
    }

    /** The owner's conversations, newest last message first. Call with LOCK held. */
    List<Conv> conversationsOf(String owner) {
        Map<String, Conv> convs = store.get(owner);
        List<Conv> list = new ArrayList<>();
        if (convs != null) {
            for (Conv conv : convs.values()) {
                if (!conv.messages.isEmpty()) {
                    list.add(conv);
                }
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.last().seq, a.last().seq));
        return list;
    }

    /** Call with LOCK held. */
    boolean removeConversation(String owner, String peer) {
        Map<String, Conv> convs = store.get(owner);
        return convs != null && convs.remove(peer) != null;
    }

    /** Call with LOCK held. */
    V2TIMConversation snapshot(Conv conv) {
        V2TIMManager manager = V2TIMManager.getInstance();
        return new V2TIMConversation("c2c_" + conv.peer, TIMConversationType.C2C.value(), conv.peer,
                manager.nickNameOf(conv.peer), manager.faceUrlOf(conv.peer), conv.unread, conv.last());
    }

    /** Call with LOCK held. */
    private void postConversationEvent(Conv conv, final boolean isNew) {
        final List<V2TIMConversation> changed = Collections.singletonList(snapshot(conv));
        V2TIMManager.post(new Runnable() {
            @Override
            public void run() {
                V2TIMConversationListener listener = V2TIMManager.getConversationManager().listener();
                if (listener == null) {
                    return;
                }
                if (isNew) {
                    listener.onNewConversation(changed);
                } else {
                    listener.onConversationChanged(changed);
                }
            }
        });
    }

    void reset() {
        synchronized (V2TIMManager.LOCK) {
            store.clear();
            listeners.clear();
        }
    }
}

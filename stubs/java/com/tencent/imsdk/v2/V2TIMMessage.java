/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): a message. Made by V2TIMMessageManager's
 * create*Message; sending it (or a peer delivering it through the stand-in's entry points) fills in
 * its ID, sender, time and status. The same object sits in both sides' histories, so the read flags
 * are shared: the receiver reading it is what the sender sees as "peer read". */
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_HAS_DELETED = 4;

    /** Priorities are accepted and not used by the in-process IM. */
    public static final int V2TIM_PRIORITY_DEFAULT = 0;

    final V2TIMElem elem;
    String msgID;
    long seq;
    long timestamp;
    String sender;
    String nickName;
    String faceUrl;
    String receiver;
    String groupID;
    volatile int status = V2TIM_MSG_STATUS_SENDING;
    volatile boolean readByReceiver;

    V2TIMMessage(V2TIMElem elem) {
        this.elem = elem;
    }

    public String getMsgID() {
        return msgID;
    }

    /** Seconds since the epoch. */
    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    /** The sender's nickname (its userID when it has none) when the message was sent. */
    public String getNickName() {
        return nickName;
    }

    /** The sender's avatar URL when the message was sent, "" when none. */
    public String getFaceUrl() {
        return faceUrl;
    }

    /**
     * For a group message, the sender. For a C2C message, the other side as the logged-in user sees
     * it: the receiver of a message it sent, the sender of one it received.
     */
    public String getUserID() {
        if (groupID != null) {
            return sender;
        }
        return isSelf() ? receiver : sender;
    }

    /** The group of a group message; null for C2C. */
    public String getGroupID() {
        return groupID;
    }

    public int getStatus() {
        return status;
    }

    public int getElemType() {
        return elem == null ? V2TIMElem.V2TIM_ELEM_TYPE_NONE : elem.elemType();
    }

    public V2TIMTextElem getTextElem() {
        return elem instanceof V2TIMTextElem ? (V2TIMTextElem) elem : null;
    }

    public V2TIMImageElem getImageElem() {
        return elem instanceof V2TIMImageElem ? (V2TIMImageElem) elem : null;
    }

    public V2TIMSoundElem getSoundElem() {
        return elem instanceof V2TIMSoundElem ? (V2TIMSoundElem) elem : null;
    }

    /** Whether the logged-in user sent it. */
    public boolean isSelf() {
        return sender != null && sender.equals(V2TIMManager.getInstance().getLoginUser());
    }

    /** Whether the logged-in user has read it (always true for its own messages). */
    public boolean isRead() {
        return isSelf() || readByReceiver;
    }

    /** For a C2C message the logged-in user sent: whether the receiver has read it. */
    public boolean isPeerRead() {
        return groupID == null && isSelf() && readByReceiver;
    }
}

/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): a snapshot of one of the logged-in user's
 * C2C conversations, taken when it is handed out. Its ID is "c2c_" + the peer's userID. */
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    private final String conversationID;
    private final int type;
    private final String userID;
    private final String showName;
    private final String faceUrl;
    private final int unreadCount;
    private final V2TIMMessage lastMessage;

    V2TIMConversation(String conversationID, int type, String userID, String showName, String faceUrl,
                      int unreadCount, V2TIMMessage lastMessage) {
        this.conversationID = conversationID;
        this.type = type;
        this.userID = userID;
        this.showName = showName;
        this.faceUrl = faceUrl;
        this.unreadCount = unreadCount;
        this.lastMessage = lastMessage;
    }

    public String getConversationID() {
        return conversationID;
    }

    /** TIMConversationType.C2C.value(). */
    public int getType() {
        return type;
    }

    /** The peer. */
    public String getUserID() {
        return userID;
    }

    /** The peer's nickname, or its userID when it has none. */
    public String getShowName() {
        return showName;
    }

    /** The peer's avatar URL, "" when it has none. */
    public String getFaceUrl() {
        return faceUrl;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /** Never null: a conversation exists only once a message has been stored in it. */
    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }
}

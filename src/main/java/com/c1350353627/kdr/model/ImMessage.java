package com.c1350353627.kdr.model;

/**
 * 直播间消息 (one row of a live room's chat). Built locally from IM messages, not parsed.
 * role: 0 host, 1 manager, 2 ordinary.
 */
public class ImMessage {

    private String msgID;
    private String groupID;
    private String message;
    /**
     * Nickname of the sender.
     */
    private String sender;
    private String userID;
    private String faceUrl;
    /**
     * 0, 1 or 2 as listed above; any other value passes through unchecked.
     */
    private int role;

    /**
     * Every field is set once here; there are no setters, so a message never changes.
     */
    public ImMessage(String msgID, String groupID, String message, String sender, String userID, String faceUrl, int role) {
        this.msgID = msgID;
        this.groupID = groupID;
        this.message = message;
        this.sender = sender;
        this.userID = userID;
        this.faceUrl = faceUrl;
        this.role = role;
    }

    public String getMsgID() {
        return msgID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getMessage() {
        return message;
    }

    public String getSender() {
        return sender;
    }

    public String getUserID() {
        return userID;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getRole() {
        return role;
    }
}

/*
 * Holds one chat message as the chat list shows it: the IM SDK message it came from, plus the
 * fields ChatAdapter reads directly, such as sender side, read state, time, text, local media
 * path, image size and type. ChatAdapter compares msgType against the two constants here and shows
 * every other value as text.
 */
package com.c1350353627.kdr.ui.adapter.chat;

import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * 聊天列表中的一条消息
 */
public class MessageInfo {

    /**
     * These codes must match the msgType values stored when messages are built, or images and
     * voice fall through to the text branch.
     */
    public static final int MSG_TYPE_IMAGE = 32;
    public static final int MSG_TYPE_AUDIO = 48;

    /**
     * ChatAdapter allows null here for the avatar, but reads it without a check for audio and for
     * images with no local path.
     */
    private V2TIMMessage timMessage;
    private boolean group;
    private String id;
    private boolean peerRead;
    private String fromUser;
    /**
     * 秒
     */
    private long msgTime;
    private boolean self;
    /**
     * 文字内容，或"[语音]"、"[图片]"
     */
    private String extra;
    /**
     * Local file of the image or voice clip. It is null until known, and ChatAdapter sets it once
     * a thumbnail download finishes.
     */
    private String dataPath;
    /**
     * Original pixel size. Zero or a negative value means unknown, and the adapter then shows a
     * square.
     */
    private int imgWidth;
    private int imgHeight;
    private int msgType;

    public V2TIMMessage getTimMessage() {
        return timMessage;
    }

    public void setTimMessage(V2TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isPeerRead() {
        return peerRead;
    }

    public void setPeerRead(boolean peerRead) {
        this.peerRead = peerRead;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}

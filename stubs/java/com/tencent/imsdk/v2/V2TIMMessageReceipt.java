/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): a peer has read the logged-in user's
 * C2C messages up to a time. */
package com.tencent.imsdk.v2;

public class V2TIMMessageReceipt {
    private final String userID;
    private final long timestamp;

    V2TIMMessageReceipt(String userID, long timestamp) {
        this.userID = userID;
        this.timestamp = timestamp;
    }

    /** The peer who read the messages. */
    public String getUserID() {
        return userID;
    }

    /** When the peer read them, in seconds. */
    public long getTimestamp() {
        return timestamp;
    }
}

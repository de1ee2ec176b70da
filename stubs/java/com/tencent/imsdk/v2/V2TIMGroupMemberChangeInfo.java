/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): a member's mute was set or lifted. */
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberChangeInfo {
    private final String userID;
    private final long muteTime;

    V2TIMGroupMemberChangeInfo(String userID, long muteTime) {
        this.userID = userID;
        this.muteTime = muteTime;
    }

    public String getUserID() {
        return userID;
    }

    /** Length of the mute in seconds; 0 when it was lifted. */
    public long getMuteTime() {
        return muteTime;
    }
}

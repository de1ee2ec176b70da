/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): who a group member is (snapshot). */
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberInfo {
    private final String userID;
    private final String nickName;
    private final String faceUrl;

    V2TIMGroupMemberInfo(String userID, String nickName, String faceUrl) {
        this.userID = userID;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
    }

    public String getUserID() {
        return userID;
    }

    /** The user's nickname, or its userID when it has none (never null). */
    public String getNickName() {
        return nickName;
    }

    /** The user's avatar URL, "" when it has none. */
    public String getFaceUrl() {
        return faceUrl;
    }
}

/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): a group member with its role and mute
 * state (snapshot). */
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberFullInfo extends V2TIMGroupMemberInfo {
    /** Roles. */
    public static final int V2TIM_GROUP_MEMBER_ROLE_MEMBER = 200;
    public static final int V2TIM_GROUP_MEMBER_ROLE_ADMIN = 300;
    public static final int V2TIM_GROUP_MEMBER_ROLE_OWNER = 400;
    /** Filters of V2TIMGroupManager.getGroupMemberList (bits; 0 means every member). */
    public static final int V2TIM_GROUP_MEMBER_FILTER_ALL = 0;
    public static final int V2TIM_GROUP_MEMBER_FILTER_OWNER = 1;
    public static final int V2TIM_GROUP_MEMBER_FILTER_ADMIN = 2;
    public static final int V2TIM_GROUP_MEMBER_FILTER_COMMON = 4;

    private final int role;
    private final long muteUntil;

    V2TIMGroupMemberFullInfo(String userID, String nickName, String faceUrl, int role, long muteUntil) {
        super(userID, nickName, faceUrl);
        this.role = role;
        this.muteUntil = muteUntil;
    }

    /** 200 member, 300 administrator, 400 owner. */
    public int getRole() {
        return role;
    }

    /** End of the member's mute, in seconds since the epoch; 0 when not muted. */
    public long getMuteUntil() {
        return muteUntil;
    }
}

/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): events of the groups the logged-in user is in.
 * Events the logged-in user causes are not reported back to it, except onQuitFromGroup, which tells
 * that the user has left a group. */
package com.tencent.imsdk.v2;

import java.util.List;

/**
 * Lacks SDK callbacks such as onMemberKicked and onMemberInvited.
 */
public abstract class V2TIMGroupListener {
    public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
    }

    public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
    }

    public void onMemberInfoChanged(String groupID, List<V2TIMGroupMemberChangeInfo> changeInfoList) {
    }

    public void onGrantAdministrator(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
    }

    public void onRevokeAdministrator(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
    }

    public void onQuitFromGroup(String groupID) {
    }

    public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
    }
}

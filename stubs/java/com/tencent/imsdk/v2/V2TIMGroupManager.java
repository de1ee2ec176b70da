/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the in-process IM's groups (the live rooms'
 * chat). A group has an owner (role 400, made when the IM server creates the group), administrators
 * (300) and members (200), each possibly muted until a time, and the texts sent to it. Members' texts
 * and changes are told to the logged-in user's listeners when it is in the group and did not cause
 * them. Results and events are posted to the main thread. */
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps groups in memory, keyed by ID; each group holds its members in joining order, with a role
 * and a mute end in seconds since the epoch, plus the texts sent to it. Each public method takes
 * LOCK and runs one of the package-level operations, which must be called with LOCK held. An
 * IMError becomes onError, and any other result is reported as success, both through V2TIMManager.
 * The operations check the group and its members and throw before changing anything. Group changes
 * go through tell, which posts them only to a logged-in member who did not cause them. sendText
 * instead posts to every simple message listener.
 */
public class V2TIMGroupManager {
    private static final int ROLE_MEMBER = V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER;
    private static final int ROLE_ADMIN = V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN;
    private static final int ROLE_OWNER = V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER;

    private static final class Member {
        final String userID;
        int role;
        long muteUntil;

        Member(String userID, int role) {
            this.userID = userID;
            this.role = role;
        }
    }

    private static final class Group {
        final String id;
        final String name;
        final Map<String, Member> members = new LinkedHashMap<>();
        final List<V2TIMMessage> messages = new ArrayList<>();

        Group(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private interface Event {
        void fire(V2TIMGroupListener listener);
    }

    private final Map<String, Group> groups = new HashMap<>();

    V2TIMGroupManager() {
    }

    /** The listed users that are in the group, in the order asked; onError when none of them is. */
    public void getGroupMembersInfo(String groupID, List<String> memberList,
                                    V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> callback) {
        List<V2TIMGroupMemberFullInfo> found = new ArrayList<>();
        synchronized (V2TIMManager.LOCK) {
            try {
                Group group = group(groupID);
                if (memberList != null) {
                    for (String userID : memberList) {
                        Member member = group.members.get(userID);
                        if (member != null) {
                            found.add(fullInfo(member));
                        }
                    }
                }
                if (found.isEmpty()) {
                    throw new IMError(V2TIMManager.ERR_NOT_GROUP_MEMBER, "none of these users is in the group");
                }
            } catch (IMError e) {
                V2TIMManager.fail(callback, e.code, e.getMessage());
                return;
            }
        }
        V2TIMManager.succeed(callback, found);
    }

    /**
     * The group's members in joining order, skipping the first nextSeq of them. filter picks roles
     * by bits: 1 owner, 2 administrators, 4 ordinary members; 0 means all.
     */
    public void getGroupMemberList(String groupID, int filter, long nextSeq,
                                   V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        List<V2TIMGroupMemberFullInfo> found = new ArrayList<>();
        synchronized (V2TIMManager.LOCK) {
            try {
                Group group = group(groupID);
                long index = 0;
                for (Member member : group.members.values()) {
                    if (index++ < nextSeq) {
                        continue;
                    }
                    if (filter == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL || (filter & roleBit(member.role)) != 0) {
                        found.add(fullInfo(member));
                    }
                }
            } catch (IMError e) {
                V2TIMManager.fail(callback, e.code, e.getMessage());
                return;
            }
        }
        V2TIMManager.succeed(callback, new V2TIMGroupMemberInfoResult(found));
    }

    /** The logged-in user, who must own the group, makes userID an administrator (300) or a member (200). */
    public void setGroupMemberRole(String groupID, String userID, int role, V2TIMCallback callback) {
        synchronized (V2TIMManager.LOCK) {
            try {
                setRole(groupID, V2TIMManager.getInstance().requireLogin(), userID, role);
            } catch (IMError e) {
                V2TIMManager.fail(callback, e.code, e.getMessage());
                return;
            }
        }
        V2TIMManager.succeed(callback);
    }

    /**
     * The logged-in user, who must rank above userID (owner above administrators above members),
     * mutes userID for seconds; 0 lifts the mute.
     */
    public void muteGroupMember(String groupID, String userID, int seconds, V2TIMCallback callback) {
        synchronized (V2TIMManager.LOCK) {
            try {
                mute(groupID, V2TIMManager.getInstance().requireLogin(), userID, seconds);
            } catch (IMError e) {
                V2TIMManager.fail(callback, e.code, e.getMessage());
                return;
            }
        }
        V2TIMManager.succeed(callback);
    }

    // ---------------------------------------------------------------------------------------------
    // The group operations; call with LOCK held.
    // ---------------------------------------------------------------------------------------------

    void create(String groupID, String name, String ownerUserID) throws IMError {
        if (TextUtils.isEmpty(groupID) || TextUtils.isEmpty(ownerUserID)) {
            throw new IMError(V2TIMManager.ERR_INVALID_PARAMETERS);
        }
        if (groups.containsKey(groupID)) {
            throw new IMError(V2TIMManager.ERR_INVALID_PARAMETERS, "group " + groupID + " exists");
        }
        Group group = new Group(groupID, name);
        group.members.put(ownerUserID, new Member(ownerUserID, ROLE_OWNER));
        groups.put(groupID, group);
    }

    void dismiss(final String groupID) throws IMError {
        Group group = group(groupID);
        Member owner = null;
        for (Member member : group.members.values()) {
            if (member.role == ROLE_OWNER) {
                owner = member;
            }
        }
        final V2TIMGroupMemberInfo opUser = owner == null ? null : info(owner.userID);
        tell(group, null, new Event() {
            @Override
            public void fire(V2TIMGroupListener listener) {
                listener.onGroupDismissed(groupID, opUser);
            }
        });
        groups.remove(groupID);
    }

    void join(final String groupID, String userID) throws IMError {
        Group group = group(groupID);
        if (TextUtils.isEmpty(userID)) {
            throw new IMError(V2TIMManager.ERR_INVALID_PARAMETERS);
        }
        if (group.members.containsKey(userID)) {
            return;
        }
        group.members.put(userID, new Member(userID, ROLE_MEMBER));
        final List<V2TIMGroupMemberInfo> entered = Collections.singletonList(info(userID));
        tell(group, userID, new Event() {
            @Override
            public void fire(V2TIMGroupListener listener) {
                listener.onMemberEnter(groupID, entered);
            }
        });
    }

    void quit(final String groupID, String userID) throws IMError {
        Group group = group(groupID);
        Member member = member(group, userID);
        if (member.role == ROLE_OWNER) {
            throw new IMError(V2TIMManager.ERR_OWNER_CANNOT_QUIT);
        }
        group.members.remove(userID);
        final V2TIMGroupMemberInfo left = info(userID);
        tell(group, userID, new Event() {
            @Override
            public void fire(V2TIMGroupListener listener) {
                listener.onMemberLeave(groupID, left);
            }
        });
    }

    V2TIMMessage sendText(final String groupID, String userID, final String text) throws IMError {
        if (TextUtils.isEmpty(text)) {
            throw new IMError(V2TIMManager.ERR_INVALID_PARAMETERS, "empty text");
        }
        Group group = group(groupID);
        Member member = member(group, userID);
        if (effectiveMuteUntil(member) > 0) {
            throw new IMError(V2TIMManager.ERR_MUTED);
        }
        V2TIMManager manager = V2TIMManager.getInstance();
        final V2TIMMessage message = new V2TIMMessage(new V2TIMTextElem(text));
        message.seq = manager.nextSeq();
        message.msgID = "msg-" + message.seq + "-" + System.currentTimeMillis();
        message.timestamp = now();
        message.sender = userID;
        message.nickName = manager.nickNameOf(userID);
        message.faceUrl = manager.faceUrlOf(userID);
        message.groupID = groupID;
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        group.messages.add(message);

        String login = manager.getLoginUser();
        if (login != null && !login.equals(userID) && group.members.containsKey(login)) {
            final V2TIMGroupMemberInfo sender = info(userID);
            V2TIMManager.post(new Runnable() {
                @Override
                public void run() {
                    for (V2TIMSimpleMsgListener listener : V2TIMManager.getInstance().simpleMsgListeners()) {
                        listener.onRecvGroupTextMessage(message.getMsgID(), groupID, sender, text);
                    }
                }
            });
        }
        return message;
    }

    void setRole(final String groupID, String opUserID, String userID, final int role) throws IMError {
        Group group = group(groupID);
        Member op = member(group, opUserID);
        Member target = member(group, userID);
        if (role != ROLE_MEMBER && role != ROLE_ADMIN) {
            throw new IMError(V2TIMManager.ERR_INVALID_PARAMETERS, "role must be 200 or 300");
        }
        if (op.role != ROLE_OWNER || target.role == ROLE_OWNER) {
            throw new IMError(V2TIMManager.ERR_NO_PERMISSION);
        }
        if (target.role == role) {
            return;
        }
        target.role = role;
        final V2TIMGroupMemberInfo opUser = info(opUserID);
        final List<V2TIMGroupMemberInfo> changed = Collections.singletonList(info(userID));
        tell(group, opUserID, new Event() {
            @Override
            public void fire(V2TIMGroupListener listener) {
                if (role == ROLE_ADMIN) {
                    listener.onGrantAdministrator(groupID, opUser, changed);
                } else {
                    listener.onRevokeAdministrator(groupID, opUser, changed);
                }
            }
        });
    }

    void mute(final String groupID, String opUserID, String userID, int seconds) throws IMError {
        Group group = group(groupID);
        Member op = member(group, opUserID);
        Member target = member(group, userID);
        if (seconds < 0) {
            throw new IMError(V2TIMManager.ERR_INVALID_PARAMETERS, "negative mute time");
        }
        if (op.role <= target.role) {
            throw new IMError(V2TIMManager.ERR_NO_PERMISSION);
        }
        target.muteUntil = seconds == 0 ? 0 : now() + seconds;
        final List<V2TIMGroupMemberChangeInfo> changes =
                Collections.singletonList(new V2TIMGroupMemberChangeInfo(userID, seconds));
        tell(group, opUserID, new Event() {
            @Override
            public void fire(V2TIMGroupListener listener) {
                listener.onMemberInfoChanged(groupID, changes);
            }
        });
    }

    List<V2TIMMessage> messagesOf(String groupID) {
        Group group = groups.get(groupID);
        return group == null ? new ArrayList<V2TIMMessage>() : new ArrayList<>(group.messages);
    }

    void reset() {
        synchronized (V2TIMManager.LOCK) {
            groups.clear();
        }
    }

    // ---------------------------------------------------------------------------------------------

    private Group group(String groupID) throws IMError {
        Group group = groupID == null ? null : groups.get(groupID);
        if (group == null) {
            throw new IMError(V2TIMManager.ERR_NOT_FOUND, "no group " + groupID);
        }
        return group;
    }

    private static Member member(Group group, String userID) throws IMError {
        Member member = userID == null ? null : group.members.get(userID);
        if (member == null) {
            throw new IMError(V2TIMManager.ERR_NOT_GROUP_MEMBER, userID + " is not in group " + group.id);
        }
        return member;
    }

    /** Tells the logged-in user's group listener, if that user is in the group and did not cause the event. */
    private void tell(Group group, String causedBy, final Event event) {
        String login = V2TIMManager.getInstance().getLoginUser();
        if (login == null || login.equals(causedBy) || !group.members.containsKey(login)) {
            return;
        }
        V2TIMManager.post(new Runnable() {
            @Override
            public void run() {
                V2TIMGroupListener listener = V2TIMManager.getInstance().groupListener();
                if (listener != null) {
                    event.fire(listener);
                }
            }
        });
    }

    private static int roleBit(int role) {
        if (role == ROLE_OWNER) {
            return V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_OWNER;
        }
        if (role == ROLE_ADMIN) {
            return V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ADMIN;
        }
        return V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_COMMON;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long effectiveMuteUntil(Member member) {
        return member.muteUntil > now() ? member.muteUntil : 0;
    }

    private static V2TIMGroupMemberInfo info(String userID) {
        V2TIMManager manager = V2TIMManager.getInstance();
        return new V2TIMGroupMemberInfo(userID, manager.nickNameOf(userID), manager.faceUrlOf(userID));
    }

    private static V2TIMGroupMemberFullInfo fullInfo(Member member) {
        V2TIMManager manager = V2TIMManager.getInstance();
        return new V2TIMGroupMemberFullInfo(member.userID, manager.nickNameOf(member.userID),
                manager.faceUrlOf(member.userID), member.role, effectiveMuteUntil(member));
    }
}

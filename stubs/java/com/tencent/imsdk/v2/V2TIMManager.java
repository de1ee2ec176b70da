/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): an in-process IM kept in memory. One user is
 * logged in at a time; every user's C2C conversations and every group live in this process, so a
 * test (or another stand-in, such as the live service's) plays the IM server and the other users
 * through the entry points at the end of this class. Results and events are posted to the main
 * thread (android.os.Handler on the main Looper). */
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V2TIMManager {
    // Error codes of the stand-in, passed to onError.
    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_FILE = 6022;
    static final int ERR_NO_PERMISSION = 10004;
    static final int ERR_NOT_GROUP_MEMBER = 10007;
    static final int ERR_OWNER_CANNOT_QUIT = 10009;
    static final int ERR_NOT_FOUND = 10010;
    static final int ERR_MUTED = 10017;

    /** Guards all of the IM's state (peer entries may come from other threads). */
    static final Object LOCK = new Object();

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();

    private Context context;
    private boolean initialised;
    private String loginUser;
    private long lastSeq;
    private final Map<String, String> nickNames = new HashMap<>();
    private final Map<String, String> faceUrls = new HashMap<>();
    private final List<V2TIMSimpleMsgListener> simpleMsgListeners = new ArrayList<>();
    private V2TIMGroupListener groupListener;

    V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    /** Returns false for an app ID <= 0 or no context; the listener then hears onConnecting and onConnectSuccess. */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, final V2TIMSDKListener listener) {
        // The config is ignored here; the real SDK applies it, for example its log level.
        if (context == null || sdkAppID <= 0) {
            return false;
        }
        synchronized (LOCK) {
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
            initialised = true;
        }
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnecting();
                    listener.onConnectSuccess();
                }
            });
        }
        return true;
    }

    /** Fails before initSDK or with an empty userID or userSig; otherwise userID becomes the logged-in user. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        synchronized (LOCK) {
            if (!initialised) {
                fail(callback, ERR_SDK_NOT_INITIALIZED);
                return;
            }
            // Any non-empty userSig is accepted here; the real SDK has the IM server verify the
            // signature and fails the login when it is invalid.
            if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
                fail(callback, ERR_INVALID_PARAMETERS, "userID and userSig are required");
                return;
            }
            loginUser = userID;
        }
        succeed(callback);
    }

    public void logout(V2TIMCallback callback) {
        synchronized (LOCK) {
            loginUser = null;
        }
        succeed(callback);
    }

    /** The logged-in user, or null. */
    public String getLoginUser() {
        synchronized (LOCK) {
            return loginUser;
        }
    }

    /** One listener for group events; a later call replaces the earlier one. */
    public void setGroupListener(V2TIMGroupListener listener) {
        synchronized (LOCK) {
            groupListener = listener;
        }
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        synchronized (LOCK) {
            if (listener != null && !simpleMsgListeners.contains(listener)) {
                simpleMsgListeners.add(listener);
            }
        }
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        synchronized (LOCK) {
            simpleMsgListeners.remove(listener);
        }
    }

    /**
     * Sends a text to a group as the logged-in user; refused when not logged in, the group does not
     * exist, the user is not a member or is muted. The priority is not used. Returns the message ID,
     * or null when refused.
     */
    public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMSendCallback<V2TIMMessage> callback) {
        V2TIMMessage message;
        synchronized (LOCK) {
            try {
                message = GROUP_MANAGER.sendText(groupID, requireLogin(), text);
            } catch (IMError e) {
                fail(callback, e.code, e.getMessage());
                return null;
            }
        }
        succeed(callback, message);
        return message.getMsgID();
    }

    /** The logged-in user joins the group as an ordinary member (no change if already in it). */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        synchronized (LOCK) {
            try {
                // The message argument is ignored here; in the real SDK it is the note sent with
                // the join request.
                GROUP_MANAGER.join(groupID, requireLogin());
            } catch (IMError e) {
                fail(callback, e.code, e.getMessage());
                return;
            }
        }
        succeed(callback);
    }

    /** The logged-in user leaves the group (the owner cannot); the group listener then hears onQuitFromGroup. */
    public void quitGroup(String groupID, V2TIMCallback callback) {
        synchronized (LOCK) {
            try {
                GROUP_MANAGER.quit(groupID, requireLogin());
            } catch (IMError e) {
                fail(callback, e.code, e.getMessage());
                return;
            }
        }
        succeed(callback);
        final String id = groupID;
        post(new Runnable() {
            @Override
            public void run() {
                V2TIMGroupListener listener = groupListener();
                if (listener != null) {
                    listener.onQuitFromGroup(id);
                }
            }
        });
    }

    // ---------------------------------------------------------------------------------------------
    // Stand-in entry points (not SDK members): the IM server and the other users, for tests and for
    // other stand-ins (e.g. the live service creating a room's group).
    // ---------------------------------------------------------------------------------------------

    /** Server: sets a user's nickname and avatar URL (null or "" clears them). */
    public void setUserProfile(String userID, String nickName, String faceUrl) {
        synchronized (LOCK) {
            nickNames.put(userID, nickName);
            faceUrls.put(userID, faceUrl);
        }
    }

    /**
     * Peer entry: the user fromUserID sends msg (made with a create*Message method and not yet sent)
     * to the logged-in user. It is stored in both sides' conversations, the receiver's unread count
     * goes up, and the logged-in user's listeners hear onRecvNewMessage and the conversation change.
     * Throws IllegalStateException when nobody is logged in, IllegalArgumentException when refused.
     */
    public V2TIMMessage receiveMessageFromPeer(String fromUserID, V2TIMMessage msg) {
        String to = getLoginUser();
        if (to == null) {
            throw new IllegalStateException("no user is logged in");
        }
        return receiveMessageFromPeer(fromUserID, to, msg);
    }

    /** Peer entry: as above, to any user (stored for that user even when it is not logged in). */
    public V2TIMMessage receiveMessageFromPeer(String fromUserID, String toUserID, V2TIMMessage msg) {
        try {
            return MESSAGE_MANAGER.deliver(fromUserID, toUserID, msg);
        } catch (IMError e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /** Peer entry: fromUserID sends a text to the logged-in user (see receiveMessageFromPeer). */
    public V2TIMMessage receiveTextFromPeer(String fromUserID, String text) {
        return receiveMessageFromPeer(fromUserID, MESSAGE_MANAGER.createTextMessage(text));
    }

    /**
     * Peer entry: peerUserID reads what the logged-in user sent it; those messages become peer-read
     * and the logged-in user's listeners hear onRecvC2CReadReceipt.
     */
    public void peerMarkC2CRead(String peerUserID) {
        String login = getLoginUser();
        if (login == null) {
            throw new IllegalStateException("no user is logged in");
        }
        MESSAGE_MANAGER.markRead(peerUserID, login);
    }

    /** Server: creates a group whose owner (role 400) is ownerUserID. False if the ID is taken or empty. */
    public boolean serverCreateGroup(String groupID, String groupName, String ownerUserID) {
        synchronized (LOCK) {
            try {
                GROUP_MANAGER.create(groupID, groupName, ownerUserID);
                return true;
            } catch (IMError e) {
                return false;
            }
        }
    }

    /** Server: dismisses a group; a logged-in member hears onGroupDismissed. False if there is no such group. */
    public boolean serverDismissGroup(String groupID) {
        synchronized (LOCK) {
            try {
                GROUP_MANAGER.dismiss(groupID);
                return true;
            } catch (IMError e) {
                return false;
            }
        }
    }

    /** Server: the texts sent to a group so far, oldest first (empty if no such group). */
    public List<V2TIMMessage> serverGetGroupMessages(String groupID) {
        synchronized (LOCK) {
            return GROUP_MANAGER.messagesOf(groupID);
        }
    }

    /** Peer entry: userID joins the group as an ordinary member; logged-in members hear onMemberEnter. */
    public boolean peerJoinGroup(String groupID, String userID) {
        synchronized (LOCK) {
            try {
                GROUP_MANAGER.join(groupID, userID);
                return true;
            } catch (IMError e) {
                return false;
            }
        }
    }

    /** Peer entry: userID leaves the group; logged-in members hear onMemberLeave. */
    public boolean peerQuitGroup(String groupID, String userID) {
        synchronized (LOCK) {
            try {
                GROUP_MANAGER.quit(groupID, userID);
                return true;
            } catch (IMError e) {
                return false;
            }
        }
    }

    /**
     * Peer entry: userID sends a text to the group; logged-in members hear onRecvGroupTextMessage.
     * Returns null when refused (no such group, not a member, muted).
     */
    public V2TIMMessage peerSendGroupText(String groupID, String userID, String text) {
        synchronized (LOCK) {
            try {
                return GROUP_MANAGER.sendText(groupID, userID, text);
            } catch (IMError e) {
                return null;
            }
        }
    }

    /** Peer entry: opUserID (the owner) makes userID an administrator (300) or a member (200). */
    public boolean peerSetGroupMemberRole(String groupID, String opUserID, String userID, int role) {
        synchronized (LOCK) {
            try {
                GROUP_MANAGER.setRole(groupID, opUserID, userID, role);
                return true;
            } catch (IMError e) {
                return false;
            }
        }
    }

    /** Peer entry: opUserID (owner or administrator) mutes userID for seconds (0 lifts the mute). */
    public boolean peerMuteGroupMember(String groupID, String opUserID, String userID, int seconds) {
        synchronized (LOCK) {
            try {
                GROUP_MANAGER.mute(groupID, opUserID, userID, seconds);
                return true;
            } catch (IMError e) {
                return false;
            }
        }
    }

    /** Forgets the login, profiles, conversations, groups and listeners; initSDK's state is kept. */
    public void serverReset() {
        synchronized (LOCK) {
            loginUser = null;
            nickNames.clear();
            faceUrls.clear();
            simpleMsgListeners.clear();
            groupListener = null;
            MESSAGE_MANAGER.reset();
            CONVERSATION_MANAGER.reset();
            GROUP_MANAGER.reset();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Shared by the managers.
    // ---------------------------------------------------------------------------------------------

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Call with LOCK held. */
    String requireLogin() throws IMError {
        if (!initialised) {
            throw new IMError(ERR_SDK_NOT_INITIALIZED);
        }
        if (loginUser == null) {
            throw new IMError(ERR_NOT_LOGGED_IN);
        }
        return loginUser;
    }

    /** Call with LOCK held. */
    long nextSeq() {
        return ++lastSeq;
    }

    /** The nickname, or the userID when there is none. */
    String nickNameOf(String userID) {
        synchronized (LOCK) {
            String name = nickNames.get(userID);
            return TextUtils.isEmpty(name) ? userID : name;
        }
    }

    /** The avatar URL, or "". */
    String faceUrlOf(String userID) {
        synchronized (LOCK) {
            String url = faceUrls.get(userID);
            return url == null ? "" : url;
        }
    }

    /** Where sent media are kept: the app's cache folder (the JVM's temp folder before initSDK). */
    File storageDir() {
        File base;
        synchronized (LOCK) {
            base = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        }
        File dir = new File(base, "imsdk-stand-in");
        dir.mkdirs();
        return dir;
    }

    List<V2TIMSimpleMsgListener> simpleMsgListeners() {
        synchronized (LOCK) {
            return new ArrayList<>(simpleMsgListeners);
        }
    }

    V2TIMGroupListener groupListener() {
        synchronized (LOCK) {
            return groupListener;
        }
    }

    static String describe(int code) {
        switch (code) {
            case ERR_SDK_NOT_INITIALIZED:
                return "the SDK is not initialised";
            case ERR_NOT_LOGGED_IN:
                return "not logged in";
            case ERR_INVALID_PARAMETERS:
                return "invalid parameters";
            case ERR_FILE:
                return "file error";
            case ERR_NO_PERMISSION:
                return "no permission";
            case ERR_NOT_GROUP_MEMBER:
                return "not a member of the group";
            case ERR_OWNER_CANNOT_QUIT:
                return "the group owner cannot quit";
            case ERR_NOT_FOUND:
                return "not found";
            case ERR_MUTED:
                return "muted in this group";
            default:
                return "error " + code;
        }
    }

    static void succeed(final V2TIMCallback callback) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    static void fail(V2TIMCallback callback, int code) {
        fail(callback, code, describe(code));
    }

    static void fail(final V2TIMCallback callback, final int code, final String desc) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, desc);
            }
        });
    }

    static <T> void succeed(final V2TIMValueCallback<T> callback, final T value) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(value);
            }
        });
    }

    static void fail(final V2TIMValueCallback<?> callback, final int code, final String desc) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, desc);
            }
        });
    }
}

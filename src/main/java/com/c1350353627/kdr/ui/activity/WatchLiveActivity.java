/*
 * Plays a live stream for a viewer and runs the room chat through a Tencent IM group tied to the
 * passed Liveroom. onCreate joins the group, reads the user's own nickname, role and mute state,
 * then announces entry; initData loads the owner header and then the member strip. Incoming group
 * texts are sorted by substring: enter and leave texts edit the strip, moderation notices naming
 * the user refetch its own member record, and HTML-span texts become chat rows. isManager and
 * isMute are written by the join lookup, the group listener and that refetch, and read when
 * composing texts and when a chat row is tapped.
 */
package com.c1350353627.kdr.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.ImMessage;
import com.c1350353627.kdr.model.Liveroom;
import com.c1350353627.kdr.ui.adapter.GroupMemberAdapter;
import com.c1350353627.kdr.ui.adapter.LiveroomMessageAdapter;
import com.c1350353627.kdr.ui.dialog.ExitLiveDialog;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.utils.HtmlFormat;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the click listener for its own close button and input bar, dispatching on view id in
 * onClick.
 */
public class WatchLiveActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Room passed in the intent extra "liveroom"; it supplies the pull stream URL, the IM group ID
     * and the group name used by every group call below.
     */
    private Liveroom liveroom;
    private TXCloudVideoView video_view;
    private ImageView iv_group;
    private TextView tv_group_name;
    private ImageView iv_close;
    private TextView tv_send_message;
    private RecyclerView rv_member;
    private RecyclerView rv_message;
    private GroupMemberAdapter groupMemberAdapter;
    /**
     * People shown in the horizontal strip: the initial load skips the owner and the user, entry
     * texts add the sender, and leave texts remove each member whose nickname appears in the text.
     */
    private List<V2TIMGroupMemberInfo> members = new ArrayList<>();
    private LiveroomMessageAdapter messageAdapter;
    /**
     * Rows backing rv_message; received span texts, entry notices and the user's own sent texts
     * are appended here, each append followed by a scroll to the last adapter item.
     */
    private List<ImMessage> messages = new ArrayList<>();
    /**
     * Built once in showSendMsg and reused, so its EditText and send listener persist between
     * openings; popMute, by contrast, is rebuilt on every showMute call.
     */
    private PopupWindow popSendMsg;
    private PopupWindow popMute;
    /**
     * IM identity of the current user, built once when the activity object is constructed; it is
     * compared with member user IDs to find the user's own entries in result lists and change
     * notices.
     */
    private String mUserID = "CARSHOP_U_" + UserHelp.getInstance().getUser_id();
    /**
     * Own group nickname, filled by the join lookup; it is embedded in outgoing texts and matched
     * against moderation notices.
     */
    private String mNickname = "";
    /**
     * True while the user is a group administrator; it picks the admin label on outgoing texts,
     * role 1 rather than 2 on local echoes, and whether tapping a chat row opens the mute popup.
     */
    private boolean isManager;
    /**
     * True while the user's mute end time is above zero; it disables the input of the send popup.
     */
    private boolean isMute;
    private TXLivePlayer mLivePlayer;

    @Override
    protected void getIntentData() {
        // Cast back from the serializable extra; every later use dereferences it, so the extra
        // must be present when the activity starts.
        liveroom = (Liveroom) getIntent().getSerializableExtra("liveroom");
    }

    @Override
    protected void initView() {
        video_view = findViewById(R.id.video_view);
        iv_group = findViewById(R.id.iv_group);
        tv_group_name = findViewById(R.id.tv_group_name);
        iv_close = findViewById(R.id.iv_close);
        tv_send_message = findViewById(R.id.tv_send_message);
        rv_member = findViewById(R.id.rv_member);
        rv_message = findViewById(R.id.rv_message);

        // Output goes to video_view and pulling starts at once; playback is then resumed and
        // paused with the activity and stopped in onDestroy.
        mLivePlayer = new TXLivePlayer(this);
        mLivePlayer.setPlayerView(video_view);
        mLivePlayer.startPlay(liveroom.getPullStreamUrl(), 0);
        //监听播放事件
        mLivePlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                // Only event 2009, the resolution change noted below, is handled; every other
                // event is ignored.
                switch (event) {
                    //播放监听事件
                    case 2009://监听分辨率发生改变
                        //获取当前视频宽度
                        int width = param.getInt("EVT_PARAM1");
                        //获取当前视频高度
                        int height = param.getInt("EVT_PARAM2");
                        // A frame wider than tall is treated as landscape and rendered rotated by
                        // 270 degrees, so 1280x720 gives 270 while 720x1280 gives 0; equal sides
                        // count as portrait.
                        if (width > height) {
                            //横屏
                            mLivePlayer.setRenderRotation(270);
                        } else {
                            //竖屏
                            mLivePlayer.setRenderRotation(0);
                        }
                        break;
                }
            }
            @Override
            public void onNetStatus(Bundle bundle) {
            }
        });

        // Horizontal strip with 10dp gaps between avatars, converted to pixels by DensityUtil.
        rv_member.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_member.addItemDecoration(new LinearDividerItemDecoration(this, RecyclerView.HORIZONTAL, DensityUtil.dip2px(this, 10)));
        groupMemberAdapter = new GroupMemberAdapter(this, members);
        rv_member.setAdapter(groupMemberAdapter);

        rv_message.setLayoutManager(new LinearLayoutManager(this));
        rv_message.addItemDecoration(new LinearDividerItemDecoration(this, RecyclerView.VERTICAL, DensityUtil.dip2px(this, 6)));
        messageAdapter = new LiveroomMessageAdapter(this, messages);
        rv_message.setAdapter(messageAdapter);
        // Tapping a chat row lets an administrator mute or unmute that row's sender.
        messageAdapter.setOnItemClickListener(new LiveroomMessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Adapter positions run one ahead of the messages list: position 0 is ignored and
                // position n maps to messages.get(n - 1).
                if (position > 0) {
                    if (isManager) {
                        final ImMessage imMessage = messages.get(position - 1);

                        List<String> strings = new ArrayList<>();
                        strings.add(imMessage.getUserID());
                        // The sender's current member record is fetched so the popup shows their
                        // live mute state rather than anything held in the row.
                        V2TIMManager.getGroupManager().getGroupMembersInfo(liveroom.getTencentGroup(), strings, new V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>>() {
                            @Override
                            public void onSuccess(List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfos) {
                                // An empty result ends the tap without opening a popup.
                                if (v2TIMGroupMemberFullInfos.isEmpty()) return;
                                long muteUntil = v2TIMGroupMemberFullInfos.get(0).getMuteUntil();
                                // Any mute end time above zero counts as muted; this local shadows
                                // the field and describes only the tapped sender.
                                boolean isMute = muteUntil > 0;
                                showMute(imMessage,isMute);
                            }
                            @Override
                            public void onError(int i, String s) { }
                        });
                    }
                }
            }
            @Override
            public void onItemLongClick(View view, int position) { }
        });

        iv_close.setOnClickListener(this);
        tv_send_message.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The close button asks for confirmation first; the input bar opens the send popup.
        switch (v.getId()) {
            case R.id.iv_close:
                ExitLiveDialog dialog = new ExitLiveDialog(this);
                dialog.setOnConfirmListener(new ExitLiveDialog.OnConfirmListener() {
                    @Override
                    public void onConfrim() {
                        // Only a logged-in user announces leaving and quits the group; anyone else
                        // finishes straight away.
                        if(UserHelp.getInstance().isLogin()){
                            // the leave text goes out while still a member; quitGroup follows it
                            sendMessage("退出直播间");
                        }else {
                            finish();
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.tv_send_message:
                showSendMsg();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_live;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Joins the room's IM group under the room name; the own-record lookup and the entry
        // announcement run only after a successful join.
        V2TIMManager.getInstance().joinGroup(liveroom.getTencentGroup(), liveroom.getName(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                List<String> strings = new ArrayList<>();
                strings.add(mUserID);
                // Reads the user's own member record to learn nickname, role and mute state before
                // anything is sent.
                V2TIMManager.getGroupManager().getGroupMembersInfo(liveroom.getTencentGroup(), strings, new V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>>() {
                    @Override
                    public void onSuccess(List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfos) {
                        final V2TIMGroupMemberFullInfo fullInfo = v2TIMGroupMemberFullInfos.get(0);
                        int role = fullInfo.getRole();
                        // Nickname and role must be stored before sendMessage below, because the
                        // outgoing text embeds mNickname and takes its admin label from isManager.
                        mNickname = fullInfo.getNickName();

                        // 300: administrator, 200: ordinary member
                        if (role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN) {
                            // Roles other than admin or member, such as owner, match neither
                            // branch and leave isManager at its current value.
                            isManager = true;
                        } else if (role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER) {
                            isManager = false;
                        }

                        long muteUntil = fullInfo.getMuteUntil();
                        isMute = muteUntil > 0;

                        // The entry text goes out last so it carries the nickname and role just
                        // read; receivers spot it by substring and add this user to their strip.
                        sendMessage("进入直播间");
                    }
                    @Override
                    public void onError(int i, String s) { }
                });
            }
            @Override
            public void onError(int i, String s) {
                // A failed join is only logged; the stream keeps playing.
                Log.i("info", s);
            }
        });
        // Group events for the whole IM manager reach this single listener until onDestroy sets it
        // back to null.
        V2TIMManager.getInstance().setGroupListener(new V2TIMGroupListener() {
            @Override
            public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) { }

            @Override
            public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) { }

            // Dismissal of the group ends the broadcast for viewers: a toast, then the activity
            // closes.
            @Override
            public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
                super.onGroupDismissed(groupID, opUser);
                CommonUtils.showToast("直播已关闭");
                finish();
            }

            // Leaving the group closes the activity; quitGroup's own callbacks call finish as
            // well.
            @Override
            public void onQuitFromGroup(String groupID) {
                super.onQuitFromGroup(groupID);
                finish();
            }

            // Only grants naming this user change isManager; grants to other members are ignored.
            @Override
            public void onGrantAdministrator(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                for (V2TIMGroupMemberInfo memberInfo : memberList) {
                    if (mUserID.equals(memberInfo.getUserID())) {
                        isManager = true;
                    }
                }
            }

            // Only revocations naming this user clear isManager.
            @Override
            public void onRevokeAdministrator(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                for (V2TIMGroupMemberInfo memberInfo : memberList) {
                    if (mUserID.equals(memberInfo.getUserID())) {
                        isManager = false;
                    }
                }
            }

            // A positive mute time means the user has just been muted and zero lifts the mute;
            // only the entry for mUserID touches isMute.
            @Override
            public void onMemberInfoChanged(String groupID, List<V2TIMGroupMemberChangeInfo> v2TIMMemberChangeInfoList) {
                for (V2TIMGroupMemberChangeInfo info : v2TIMMemberChangeInfoList) {
                    if (info.getUserID().equals(mUserID)) {
                        long muteTime = info.getMuteTime();
                        if (muteTime > 0) {
                            isMute = true;
                        } else {
                            isMute = false;
                        }
                    }
                }
            }
        });

        // Chat texts arrive through this listener until onDestroy removes it.
        V2TIMManager.getInstance().addSimpleMsgListener(v2TIMSimpleMsgListener);

        // Called once the group and message listeners are registered.
        initData();
    }

    /**
     * Two-step load: owner header first, then the member strip, chained so the strip request
     * starts only from the owner request's success callback.
     */
    @Override
    protected void initData() {
        // filter 1: group owner only
        V2TIMManager.getGroupManager().getGroupMemberList(liveroom.getTencentGroup(), V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_OWNER, 0, new V2TIMSendCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                // The first result under the owner filter fills the header; its avatar falls back
                // to fault_head when the image fails to load.
                V2TIMGroupMemberFullInfo fullInfo = v2TIMGroupMemberInfoResult.getMemberInfoList().get(0);
                if (fullInfo != null) {
                    Glide.with(WatchLiveActivity.this)
                            .load(fullInfo.getFaceUrl())
                            .error(R.mipmap.fault_head)
                            .into(iv_group);
                    tv_group_name.setText(fullInfo.getNickName());
                }
                getGroupMemberList();
            }
            @Override
            public void onError(int i, String s) { }
            @Override
            public void onProgress(int i) { }
        });
    }

    /**
     * Requests a single page of all members starting from sequence 0 and appends everyone except
     * the owner and the user; later pages are not requested.
     */
    private void getGroupMemberList() {
        // filter 0: all members
        V2TIMManager.getGroupManager().getGroupMemberList(liveroom.getTencentGroup(), V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL, 0, new V2TIMSendCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                for(V2TIMGroupMemberFullInfo fullInfo : v2TIMGroupMemberInfoResult.getMemberInfoList()){
                    // skip the owner (role 400) and the current user
                    if(fullInfo.getRole() != 400  && !fullInfo.getUserID().equals(mUserID)){
                        members.add(fullInfo);
                    }
                }
                groupMemberAdapter.notifyDataSetChanged();
            }
            @Override
            public void onError(int i, String s) { }
            @Override
            public void onProgress(int i) { }
        });
    }

    /**
     * Each group text is handled by the first substring it contains, in this order: entry, leave,
     * four moderation notices, then any HTML span. The order matters because entry texts are
     * themselves wrapped in spans and would otherwise land in the span branch as ordinary chat.
     */
    V2TIMSimpleMsgListener v2TIMSimpleMsgListener = new V2TIMSimpleMsgListener() {
        @Override
        public void onRecvGroupTextMessage(String msgID, final String groupID,final V2TIMGroupMemberInfo sender, String text) {
            // The sender's full member record is fetched to learn their role; the sender is then
            // added to the strip and the entry is shown as a chat row.
            if (text.contains("进入直播间")) {
                List<String> strings = new ArrayList<>();
                strings.add(sender.getUserID());
                V2TIMManager.getGroupManager().getGroupMembersInfo(liveroom.getTencentGroup(), strings, new V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>>() {
                    @Override
                    public void onSuccess(List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfos) {
                        V2TIMGroupMemberFullInfo fullInfo = v2TIMGroupMemberFullInfos.get(0);
                        members.add(fullInfo);
                        groupMemberAdapter.notifyDataSetChanged();

                        // SDK roles map to row roles: admin becomes 1 and member becomes 2; any
                        // other role value passes through unchanged.
                        int role = fullInfo.getRole();
                        if (role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN) {
                            role = 1;
                        } else if (role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER) {
                            role = 2;
                        }
                        // The row shows the bare entry phrase rather than the received HTML.
                        ImMessage message = new ImMessage(msgID, groupID, "进入直播间", sender.getNickName(), sender.getUserID(), sender.getFaceUrl(), role);
                        messages.add(message);
                        messageAdapter.notifyDataSetChanged();
                        rv_message.scrollToPosition(messageAdapter.getItemCount() - 1);
                    }
                    @Override
                    public void onError(int i, String s) { }
                });
            } else if(text.contains("退出直播间")){
                // The leave text is the leaver's nickname followed by the leave phrase, so every
                // strip member whose nickname occurs anywhere in it is removed.
                Iterator<V2TIMGroupMemberInfo> iterator = members.iterator();
                while (iterator.hasNext()) {
                    V2TIMGroupMemberInfo info = iterator.next();
                    if (text.contains(info.getNickName())) {
                        iterator.remove();
                    }
                }
                groupMemberAdapter.notifyDataSetChanged();
            }
            else if (text.contains("已被您禁言")) {
                // These four notices matter only when they contain the user's own nickname, and
                // each one refetches the user's own member record instead of parsing the notice.
                if (text.contains(mNickname)) {
                    refreshOwnMemberInfo();
                }
            } else if (text.contains("已被您解除禁言")) {
                if (text.contains(mNickname)) {
                    refreshOwnMemberInfo();
                }
            } else if (text.contains("已被您设为管理员")) {
                if (text.contains(mNickname)) {
                    refreshOwnMemberInfo();
                }
            } else if (text.contains("已被您取消管理员")) {
                if (text.contains(mNickname)) {
                    refreshOwnMemberInfo();
                }
            } else if (text.contains("<span")) {
                // With three parts the first is a role label, mapped 主播 to 0, 管理员 to 1 and
                // anything else to 2, and the third is the body; with two parts the second is the
                // body and the role stays 2; otherwise the raw text is shown. This matches the
                // outgoing formats below, where admin texts carry three spans and member texts
                // two.
                List<String> content = HtmlFormat.getContent(text);
                String msg;
                int role = 2;
                if (content.size() == 3) {
                    role = content.get(0).equals("主播") ? 0 : content.get(0).equals("管理员") ? 1 : 2;
                    msg = content.get(2);
                } else if (content.size() == 2) {
                    msg = content.get(1);
                } else {
                    msg = text;
                }
                ImMessage message = new ImMessage(msgID, groupID, msg, sender.getNickName(), sender.getUserID(), sender.getFaceUrl(), role);
                messages.add(message);
                messageAdapter.notifyDataSetChanged();
                rv_message.scrollToPosition(messageAdapter.getItemCount() - 1);
            }
        }
    };

    /**
     * Re-reads the user's own member record after a moderation notice, toasts only on a change
     * into mute or into administrator so repeated notices do not repeat the toast, and then stores
     * the new flags.
     */
    private void refreshOwnMemberInfo() {
        List<String> strings = new ArrayList<>();
        strings.add(mUserID);
        V2TIMManager.getGroupManager().getGroupMembersInfo(liveroom.getTencentGroup(), strings, new V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfos) {
                if (v2TIMGroupMemberFullInfos == null || v2TIMGroupMemberFullInfos.isEmpty()) {
                    return;
                }
                V2TIMGroupMemberFullInfo fullInfo = v2TIMGroupMemberFullInfos.get(0);
                boolean mute = fullInfo.getMuteUntil() > 0;
                if (mute && !isMute) {
                    CommonUtils.showToast("您已被禁言");
                }
                isMute = mute;

                // Owner or other roles match neither branch and leave isManager unchanged.
                int role = fullInfo.getRole();
                if (role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN) {
                    if (!isManager) {
                        CommonUtils.showToast("您已被设为管理员");
                    }
                    isManager = true;
                } else if (role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER) {
                    isManager = false;
                }
            }
            @Override
            public void onError(int i, String s) { }
        });
    }

    /**
     * Opens the message popup. After the first call the same popup is reshown with hint and
     * enabled state reset from isMute, so a lifted mute re-enables input.
     */
    private void showSendMsg(){
        if(popSendMsg != null){
            EditText et_message = popSendMsg.getContentView().findViewById(R.id.et_message);
            et_message.setHint(isMute ? "您已被禁言" : "说点什么...");
            et_message.setEnabled(!isMute);
            // Anchored at the bottom of the root view with id body.
            popSendMsg.showAtLocation((View) findViewById(R.id.body), Gravity.BOTTOM, 0, 0);
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.pop_send_msg, null);
        popSendMsg = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this,70), true);
        popSendMsg.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        popSendMsg.setOutsideTouchable(true);
        final EditText et_message = view.findViewById(R.id.et_message);
        TextView tvSend = view.findViewById(R.id.tv_send);
        // On first creation only the muted case is applied; otherwise the layout's own hint and
        // enabled state stay in effect.
        if(isMute){
            et_message.setHint("您已被禁言");
            et_message.setEnabled(false);
        }
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input is trimmed, and blank input shows a toast and sends nothing.
                String message = et_message.getText().toString().trim();
                if(TextUtils.isEmpty(message)){
                    CommonUtils.showToast("请输入发送的内容");
                    return;
                }
                String text = "";
                // Identifiers inside the setSilence call sit in a JavaScript string within an HTML
                // attribute, so they are JS-escaped first and HTML-encoded second; the visible
                // nickname and body are only HTML-encoded. Administrators get an extra label span
                // in front.
                if (isManager) {
                    text = "<span class=\"administrators\">管理员</span><span onclick=\"setSilence('" + TextUtils.htmlEncode(LiveActivity.escapeJs(mUserID)) + "','" + TextUtils.htmlEncode(LiveActivity.escapeJs(mNickname)) + "')\">" + TextUtils.htmlEncode(mNickname) + "</span>:<span class=\"white\">" + TextUtils.htmlEncode(message) + "</span>";
                } else {
                    text = "<span onclick=\"setSilence('" + TextUtils.htmlEncode(LiveActivity.escapeJs(mUserID)) + "','" + TextUtils.htmlEncode(LiveActivity.escapeJs(mNickname)) + "')\">" + TextUtils.htmlEncode(mNickname) + "</span>:<span class=\"white\">" + TextUtils.htmlEncode(message) + "</span>";
                }
                // On success the input is cleared, the unencoded text is echoed locally with role
                // 1 for administrators or 2 otherwise, and the popup closes; on failure text and
                // popup stay as they are.
                V2TIMManager.getInstance().sendGroupTextMessage(text, liveroom.getTencentGroup(), 2, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        et_message.setText("");
                        ImMessage sentMessage;
                        if (isManager) {
                            sentMessage = new ImMessage(v2TIMMessage.getMsgID(), v2TIMMessage.getGroupID(), message, v2TIMMessage.getNickName(), v2TIMMessage.getUserID(), v2TIMMessage.getFaceUrl(), 1);
                        } else {
                            sentMessage = new ImMessage(v2TIMMessage.getMsgID(), v2TIMMessage.getGroupID(), message, v2TIMMessage.getNickName(), v2TIMMessage.getUserID(), v2TIMMessage.getFaceUrl(), 2);
                        }
                        messages.add(sentMessage);
                        messageAdapter.notifyDataSetChanged();
                        rv_message.scrollToPosition(messageAdapter.getItemCount() - 1);
                        popSendMsg.dismiss();
                    }
                    @Override
                    public void onError(int i, String s) { }
                    @Override
                    public void onProgress(int i) { }
                });
            }
        });
        popSendMsg.showAtLocation((View) findViewById(R.id.body), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds a fresh mute popup for the tapped message's sender. The isMute parameter is that
     * sender's state, not the user's field; it picks the button label and, on click, whether to
     * unmute or mute.
     */
    private void showMute(final ImMessage imMessage,boolean isMute) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_mute, null);
        popMute = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this,70), true);
        popMute.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        popMute.setOutsideTouchable(true);
        CircleImageView iv_member = view.findViewById(R.id.iv_member);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_mute = view.findViewById(R.id.tv_mute);
        if(isMute){
            tv_mute.setText("解除禁言");
        }else {
            tv_mute.setText("禁言");
        }
        Glide.with(this)
                .load(imMessage.getFaceUrl())
                .error(R.mipmap.fault_head)
                .into(iv_member);
        tv_name.setText(imMessage.getSender());
        tv_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isMute){
                    // A duration of 0 seconds lifts the mute; the popup closes only when the call
                    // succeeds.
                    V2TIMManager.getGroupManager().muteGroupMember(liveroom.getTencentGroup(), imMessage.getUserID(), 0, new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            popMute.dismiss();
                        }
                        @Override
                        public void onError(int i, String s) { }
                    });
                }else {
                    // 60 * 60 * 24 * 30 = 2,592,000 seconds, a 30-day mute.
                    V2TIMManager.getGroupManager().muteGroupMember(liveroom.getTencentGroup(), imMessage.getUserID(), 60 * 60 * 24 * 30, new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            popMute.dismiss();
                        }
                        @Override
                        public void onError(int i, String s) { }
                    });
                }

            }
        });
        popMute.showAtLocation((View) findViewById(R.id.body), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sends an automatic room text: the leave phrase goes out as plain nickname plus phrase, which
     * receivers match without HTML parsing, while any other phrase, such as the entry text, is
     * wrapped in the same span format as typed chat.
     */
    private void sendMessage(final String message){
        String text = "";
        if (message.equals("退出直播间")){
            text = mNickname + "退出直播间";
        }else if (isManager) {
            text = "<span class=\"administrators\">管理员</span><span onclick=\"setSilence('" + TextUtils.htmlEncode(LiveActivity.escapeJs(mUserID)) + "','" + TextUtils.htmlEncode(LiveActivity.escapeJs(mNickname)) + "')\">" + TextUtils.htmlEncode(mNickname) + "</span>:<span class=\"white\">" + TextUtils.htmlEncode(message) + "</span>";
        } else {
            text = "<span onclick=\"setSilence('" + TextUtils.htmlEncode(LiveActivity.escapeJs(mUserID)) + "','" + TextUtils.htmlEncode(LiveActivity.escapeJs(mNickname)) + "')\">" + TextUtils.htmlEncode(mNickname) + "</span>:<span class=\"white\">" + TextUtils.htmlEncode(message) + "</span>";
        }
        V2TIMManager.getInstance().sendGroupTextMessage(text, liveroom.getTencentGroup(), 2, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                ImMessage sentMessage;
                if (isManager) {
                    sentMessage = new ImMessage(v2TIMMessage.getMsgID(), v2TIMMessage.getGroupID(), message, v2TIMMessage.getNickName(), v2TIMMessage.getUserID(), v2TIMMessage.getFaceUrl(), 1);
                } else {
                    sentMessage = new ImMessage(v2TIMMessage.getMsgID(), v2TIMMessage.getGroupID(), message, v2TIMMessage.getNickName(), v2TIMMessage.getUserID(), v2TIMMessage.getFaceUrl(), 2);
                }
                messages.add(sentMessage);
                messageAdapter.notifyDataSetChanged();
                rv_message.scrollToPosition(messageAdapter.getItemCount() - 1);
                // For the leave phrase the group is quit only after the send returns; the error
                // branch below quits too, so closing never depends on the send succeeding.
                if (message.equals("退出直播间")) {
                    quitGroup();
                }
            }
            @Override
            public void onError(int i, String s) {
                if (message.equals("退出直播间")) {
                    quitGroup();
                }
            }
            @Override
            public void onProgress(int i) { }
        });
    }

    /**
     * Quits the room's group and finishes whether the quit succeeds or fails.
     */
    private void quitGroup() {
        V2TIMManager.getInstance().quitGroup(liveroom.getTencentGroup(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                finish();
            }
            @Override
            public void onError(int i, String s) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback follows the activity's visibility: resumed when it comes to the front, paused
        // in onPause.
        mLivePlayer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLivePlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners registered on the shared V2TIMManager instance outlive this activity unless
        // removed, and would keep touching its lists and views after destruction.
        V2TIMManager.getInstance().removeSimpleMsgListener(v2TIMSimpleMsgListener);
        V2TIMManager.getInstance().setGroupListener(null);
        // The player is stopped before its view is released.
        mLivePlayer.stopPlay(true);
        video_view.onDestroy();
    }
}

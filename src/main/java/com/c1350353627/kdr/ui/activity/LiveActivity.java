/*
 * Runs the host side of a live broadcast. It previews the camera, fetches a push URL and starts
 * streaming, and keeps a chat list and an audience strip in step with an IM group. The room
 * request in initData supplies the group ID and the host's account, and both member lookups and
 * every admin or mute action depend on that group ID. Incoming group texts add entrants, drop
 * leavers and turn chat HTML into rows. Host actions are sent to the group, then echoed into the
 * local list, and onDestroy unregisters the listeners, cancels pending requests and stops the
 * pusher.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.ImMessage;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.ui.adapter.GroupMemberAdapter;
import com.c1350353627.kdr.ui.adapter.LiveroomMessageAdapter;
import com.c1350353627.kdr.ui.dialog.CloseLiveDialog;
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
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host screen. members and messages are the lists behind the two adapters, so every change to
 * either list here is followed by notifyDataSetChanged on the matching adapter.
 */
public class LiveActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_close;
    private TXCloudVideoView video_view;
    private LinearLayout layout_live_function;
    private ImageView iv_group;
    private TextView tv_group_name;
    private RecyclerView rv_member;
    private RecyclerView rv_message;
    /**
     * Audience strip: ordinary members from the first member page, plus each sender of an entry
     * notice, minus members matched by a leave notice. Its size is the count shown in the
     * close-confirmation tip.
     */
    private List<V2TIMGroupMemberInfo> members = new ArrayList<>();
    /**
     * Chat rows. Roles assigned in this class are 0 for the host, 1 for an admin and 2 for an
     * ordinary member, except that an entry notice can pass other IM roles through unchanged.
     */
    private List<ImMessage> messages = new ArrayList<>();
    private GroupMemberAdapter groupMemberAdapter;
    private LiveroomMessageAdapter messageAdapter;
    private TextView tv_send_message;
    private PopupWindow popLiveFunction;
    private PopupWindow popSendMsg;
    /**
     * Replaced on every tap of a chat row, because its labels and target depend on the tapped
     * message.
     */
    private PopupWindow popManagerMute;
    /**
     * Read from the launching intent. It builds the room URL, the push URL and the admin requests.
     */
    private String live_id;
    /**
     * Stays null until the room response arrives. Every IM group call and every send uses it.
     */
    private String mGroupID;
    private TXLivePushConfig mLivePushConfig;
    private TXLivePusher mLivePusher;
    /**
     * Host IM account taken from the room response. It is embedded in the setSilence call of each
     * chat message the host sends.
     */
    private String mUserID;
    /**
     * Starts empty so a message can still be built before the owner lookup in initData fills in
     * the host's nickname.
     */
    private String mNickname = "";
    /**
     * Both disposables are captured in onSubscribe so that onDestroy can cancel requests still in
     * flight.
     */
    private Disposable pushDisposable;
    private Disposable liveroomDisposable;
    /**
     * Chooses how to handle a group text by its content, testing in order for the entry phrase,
     * the leave phrase and a "<span" tag. Only the first match is handled, and texts matching none
     * are ignored. Registered in onCreate and removed in onDestroy.
     */
    V2TIMSimpleMsgListener v2TIMSimpleMsgListener = new V2TIMSimpleMsgListener() {
        @Override
        public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
            // An entry notice only carries the sender, so the sender's full info is fetched to
            // learn their role. The strip and chat are updated only when that lookup succeeds. On
            // error it is only logged.
            if (text.contains("进入直播间")){
                List<String> userList = new ArrayList<>();
                userList.add(sender.getUserID());
                V2TIMManager.getGroupManager().getGroupMembersInfo(mGroupID,userList,new V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>>(){

                    @Override
                    public void onError(int i, String s) {
                        Log.i("info",s);
                    }

                    @Override
                    public void onSuccess(List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfos) {
                        // Assumes the answer holds exactly the one requested user, at index 0.
                        V2TIMGroupMemberFullInfo v2TIMGroupMemberFullInfo = v2TIMGroupMemberFullInfos.get(0);
                        members.add(v2TIMGroupMemberFullInfo);
                        groupMemberAdapter.notifyDataSetChanged();
                        // IM roles 300 / 200 map to the adapter's roles 1 / 2
                        int role = v2TIMGroupMemberFullInfo.getRole();
                        // Any other role, the owner's included, matches neither check and reaches
                        // ImMessage with its raw IM value.
                        if (role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN){
                            role = 1;
                        }else if (role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER){
                            role = 2;
                        }
                        // The row shows the fixed entry phrase, not the full received text.
                        ImMessage imMessage = new ImMessage(msgID,groupID,"进入直播间",sender.getNickName(),sender.getUserID(),sender.getFaceUrl(),role);
                        messages.add(imMessage);
                        messageAdapter.notifyDataSetChanged();
                        // Keeps the newest row in view. The same append, notify and scroll
                        // sequence follows every new chat row in this class.
                        rv_message.scrollToPosition(messageAdapter.getItemCount() - 1);
                    }
                });
            }else if (text.contains("退出直播间")){
                // An explicit iterator is used so entries can be removed during the loop; calling
                // members.remove inside a for-each would throw ConcurrentModificationException.
                Iterator<V2TIMGroupMemberInfo> iterator = members.iterator();
                while (iterator.hasNext()) {
                    V2TIMGroupMemberInfo member = iterator.next();
                    // Matching is by substring. Every member whose nickname occurs anywhere in the
                    // leave text is removed, so one notice can remove several members.
                    if (text.contains(member.getNickName())){
                        iterator.remove();
                    }
                }
                groupMemberAdapter.notifyDataSetChanged();
            }else if (text.contains("<span")){
                // The markup is split into text pieces. For a host message built in showSendMsg,
                // the pieces are "主播", the nickname and the message, which gives role 0 and the
                // third piece as the text.
                List<String> list = HtmlFormat.getContent(text);
                String message;
                int role = 2;
                // Three pieces: the first is the role label and the third is the text. An unknown
                // label keeps role 2.
                if (list.size() == 3){
                    if (list.get(0).equals("主播")){
                        role = 0;
                    }else if (list.get(0).equals("管理员")){
                        role = 1;
                    }
                    message = list.get(2);
                }else if (list.size() == 2){
                    role = 2;
                    message = list.get(1);
                }else {
                    // Any other piece count shows the raw markup unchanged, with role 2.
                    role = 2;
                    message = text;
                }
                ImMessage imMessage = new ImMessage(msgID,groupID,message,sender.getNickName(),sender.getUserID(),sender.getFaceUrl(),role);
                messages.add(imMessage);
                messageAdapter.notifyDataSetChanged();
                rv_message.scrollToPosition(messageAdapter.getItemCount() - 1);
            }
        }
    };
    @Override
    protected int getLayoutId() {
        return R.layout.activity_live;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera preview starts at once. Streaming begins later, when startPusher's request
        // returns a URL.
        mLivePushConfig = new TXLivePushConfig();
        mLivePusher = new TXLivePusher(this);
        mLivePusher.setConfig(mLivePushConfig);
        mLivePusher.startCameraPreview(video_view);
        startPusher();
        // Only quitting the group or the group being dismissed acts here; both close the screen,
        // which runs the cleanup in onDestroy. The other member events are ignored because the
        // strip is kept up to date from chat texts instead.
        V2TIMManager.getInstance().setGroupListener(new V2TIMGroupListener(){

            @Override
            public void onMemberEnter(String s, List<V2TIMGroupMemberInfo> list) {

            }

            @Override
            public void onMemberLeave(String s, V2TIMGroupMemberInfo v2TIMGroupMemberInfo) {

            }

            @Override
            public void onMemberInfoChanged(String s, List<V2TIMGroupMemberChangeInfo> list) {

            }

            @Override
            public void onGrantAdministrator(String s, V2TIMGroupMemberInfo v2TIMGroupMemberInfo, List<V2TIMGroupMemberInfo> list) {

            }

            @Override
            public void onRevokeAdministrator(String s, V2TIMGroupMemberInfo v2TIMGroupMemberInfo, List<V2TIMGroupMemberInfo> list) {

            }

            @Override
            public void onQuitFromGroup(String s) {
                super.onQuitFromGroup(s);
                finish();
            }

            @Override
            public void onGroupDismissed(String s, V2TIMGroupMemberInfo v2TIMGroupMemberInfo) {
                super.onGroupDismissed(s, v2TIMGroupMemberInfo);
                finish();
            }
        });
        V2TIMManager.getInstance().addSimpleMsgListener(v2TIMSimpleMsgListener);
        // Called directly here. It fetches the room, which supplies the group ID that the message
        // and member handlers need.
        initData();
    }

    @Override
    protected void initData() {
        // The room lookup by live_id. Its reply provides the host's IM account and group, and then
        // starts two group lookups in parallel whose completion order is not fixed.
        Observable<ResponseBody> oneLiveroom = RetrofitManager.getInstance().getHttpService().getOneLiveroom("http://live.example/audience/liveroom/" + live_id);
        RetrofitManager.getInstance().toSubscribe(oneLiveroom, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so onDestroy can cancel a reply still pending.
                liveroomDisposable = d;
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The body is read once into a string; a second read of the same ResponseBody
                    // is not possible.
                    String json = responseBody.string();
                    Log.e("body", json);
                    JSONObject object = new JSONObject(json);
                    int code = object.getInt("code");
                    // Code 0 means success. Any other code shows the server's message as a toast,
                    // and the screen stays without group data.
                    if (code == 0) {
                        JSONObject data = object.getJSONObject("data");
                        mUserID = data.getString("tencentAccount");
                        mGroupID = data.getString("tencentGroup");
                        // the first member of this list supplies the host's avatar and name
                        V2TIMManager.getGroupManager().getGroupMemberList(mGroupID, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_OWNER, 0, new V2TIMSendCallback<V2TIMGroupMemberInfoResult>(){

                            @Override
                            public void onProgress(int i) {

                            }

                            @Override
                            public void onError(int i, String s) {
                                Log.i("info", s);
                            }

                            @Override
                            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                                V2TIMGroupMemberFullInfo v2TIMGroupMemberFullInfo = v2TIMGroupMemberInfoResult.getMemberInfoList().get(0);
                                if (v2TIMGroupMemberFullInfo != null) {
                                    Glide.with(LiveActivity.this).load(v2TIMGroupMemberFullInfo.getFaceUrl())
                                            .error(R.mipmap.fault_head)
                                            .into(iv_group);
                                    tv_group_name.setText(v2TIMGroupMemberFullInfo.getNickName());
                                    mNickname = v2TIMGroupMemberFullInfo.getNickName();
                                }
                            }
                        });
                        // Ordinary members only, first page, since nextSeq is 0. Admins and the
                        // owner are therefore not in the initial strip.
                        V2TIMManager.getGroupManager().getGroupMemberList(mGroupID, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_COMMON, 0, new V2TIMSendCallback<V2TIMGroupMemberInfoResult>(){

                            @Override
                            public void onProgress(int i) {

                            }

                            @Override
                            public void onError(int i, String s) {
                                Log.i("info", s);
                            }

                            @Override
                            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                                // Members are appended, not replacing what is there, so entrants
                                // already added by the message listener are kept.
                                members.addAll(v2TIMGroupMemberInfoResult.getMemberInfoList());
                                groupMemberAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        CommonUtils.showToast(object.getString("message"));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void getIntentData() {
        // The launching intent must carry extras, since getExtras returns null without them and
        // the next line would then throw.
        Bundle extras = getIntent().getExtras();
        live_id = extras.getString("live_id");
    }

    @Override
    protected void initView() {
        video_view = findViewById(R.id.video_view);
        layout_live_function = findViewById(R.id.layout_live_function);
        iv_group = findViewById(R.id.iv_group);
        tv_group_name = findViewById(R.id.tv_group_name);
        iv_close = findViewById(R.id.iv_close);
        tv_send_message = findViewById(R.id.tv_send_message);
        rv_member = findViewById(R.id.rv_member);
        rv_message = findViewById(R.id.rv_message);
        // A horizontal audience strip with 10dp gaps. Below it is a vertical chat list with 6dp
        // gaps.
        rv_member.setLayoutManager(new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false));
        rv_member.addItemDecoration(new LinearDividerItemDecoration(this, RecyclerView.HORIZONTAL, DensityUtil.dip2px(this,10)));
        groupMemberAdapter = new GroupMemberAdapter(this, members);
        rv_member.setAdapter(groupMemberAdapter);
        rv_message.setLayoutManager(new LinearLayoutManager(this));
        rv_message.addItemDecoration(new LinearDividerItemDecoration(this, RecyclerView.VERTICAL, DensityUtil.dip2px(this,6)));
        messageAdapter = new LiveroomMessageAdapter(this, messages);
        rv_message.setAdapter(messageAdapter);
        // Tapping a chat row opens the admin and mute sheet for that row's sender.
        messageAdapter.setOnItemClickListener(new LiveroomMessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 is ignored and position n reads messages[n - 1]. For example, a tap
                // at position 3 opens the sender of messages[2].
                if (position > 0){
                    ImMessage imMessage = messages.get(position - 1);
                    List<String> userList = new ArrayList<>();
                    userList.add(imMessage.getUserID());
                    // Fresh member info is fetched so the sheet's labels reflect the sender's
                    // current role and mute state, not the state when the row was added.
                    V2TIMManager.getGroupManager().getGroupMembersInfo(mGroupID,userList,new V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>>(){

                        @Override
                        public void onError(int i, String s) {
                            Log.i("info",s);
                        }

                        @Override
                        public void onSuccess(List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfos) {
                            boolean isManager = v2TIMGroupMemberFullInfos.get(0).getRole() == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN;
                            // Any positive muteUntil counts as muted, and 0 as not muted.
                            boolean isMute = v2TIMGroupMemberFullInfos.get(0).getMuteUntil() > 0;
                            showMute(imMessage,isManager,isMute);
                        }
                    });
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        iv_close.setOnClickListener(this);
        layout_live_function.setOnClickListener(this);
        tv_send_message.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                // The dialog receives live_id. Confirming only finishes the screen, which then
                // disposes the requests and stops the pusher in onDestroy.
                CloseLiveDialog closeLiveDialog = new CloseLiveDialog(this, live_id);
                // The count is members.size(), which holds only the strip's members as built
                // above.
                closeLiveDialog.setTip("直播间还有" + members.size() + "人在看，您确定要关闭直播吗？");
                closeLiveDialog.setOnConfirmListener(new CloseLiveDialog.OnConfirmListener() {
                    @Override
                    public void onConfrim() {
                        finish();
                    }
                });
                closeLiveDialog.show();
                break;
            case R.id.layout_live_function:
                showLiveFunction();
                break;
            case R.id.tv_send_message:
                showSendMsg();
                break;
        }
    }

    /**
     * The initial value decides the first toggle: the first tap turns mirroring off and shows the
     * plain mirror icon.
     */
    private boolean isMirror = true;

    /**
     * The sheet is inflated and wired once. Later calls re-show the same window, so the icon
     * states set by earlier taps are kept.
     */
    private void showLiveFunction() {
        if (popLiveFunction != null) {
            popLiveFunction.showAtLocation((View) findViewById(R.id.body), Gravity.BOTTOM, 0, 0);
        } else {
            View inflate = LayoutInflater.from(this).inflate(R.layout.pop_live_function, null);
            // Created focusable, with outside touches enabled, so a tap outside the sheet
            // dismisses it.
            popLiveFunction = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popLiveFunction.setAnimationStyle(R.style.ActionSheetDialogAnimation);
            popLiveFunction.setOutsideTouchable(true);
            LinearLayout layout_mirror = inflate.findViewById(R.id.layout_mirror);
            LinearLayout layout_oritation = inflate.findViewById(R.id.layout_oritation);
            LinearLayout layout_light = inflate.findViewById(R.id.layout_light);
            LinearLayout layout_beauty = inflate.findViewById(R.id.layout_beauty);
            LinearLayout layout_turn = inflate.findViewById(R.id.layout_turn);
            ImageView iv_mirror = inflate.findViewById(R.id.iv_mirror);
            ImageView iv_oritation = inflate.findViewById(R.id.iv_oritation);
            ImageView iv_light = inflate.findViewById(R.id.iv_light);
            ImageView iv_beauty = inflate.findViewById(R.id.iv_beauty);
            ImageView iv_turn = inflate.findViewById(R.id.iv_turn);
            layout_mirror.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each toggle below follows the same order: flip the flag, apply it to the
                    // pusher, then pick the icon from the new value.
                    isMirror = !isMirror;
                    mLivePusher.setMirror(isMirror);
                    if (isMirror){
                        iv_mirror.setImageResource(R.mipmap.icon_jingxiang);
                    }else {
                        iv_mirror.setImageResource(R.mipmap.icon_mirror);
                    }
                }
            });
            layout_oritation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isPortrait = !isPortrait;
                    onOrientationChange(isPortrait);
                    if (isPortrait){
                        iv_oritation.setImageResource(R.mipmap.icon_shuban);
                    }else {
                        iv_oritation.setImageResource(R.mipmap.icon_vertical);
                    }
                }
            });
            layout_light.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isLight = !isLight;
                    mLivePusher.turnOnFlashLight(isLight);
                    if (isLight){
                        iv_light.setImageResource(R.mipmap.icon_shanguang);
                    }else {
                        iv_light.setImageResource(R.mipmap.icon_light);
                    }
                }
            });
            layout_beauty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Turning beauty off passes zeros for the last three arguments while keeping
                    // the first at 1.
                    isBeauty = !isBeauty;
                    if (isBeauty){
                        iv_beauty.setImageResource(R.mipmap.icon_meihua);
                        mLivePusher.setBeautyFilter(1,5,5,5);
                    }else {
                        iv_beauty.setImageResource(R.mipmap.icon_beauty);
                        mLivePusher.setBeautyFilter(1,0,0,0);
                    }
                }
            });
            layout_turn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isTurn = !isTurn;
                    // switchCamera flips the camera on every call. isTurn only tracks which icon
                    // to show and is never passed to the pusher.
                    mLivePusher.switchCamera();
                    if (isTurn){
                        iv_turn.setImageResource(R.mipmap.icon_fanzhuan);
                    }else {
                        iv_turn.setImageResource(R.mipmap.icon_rotate);
                    }
                }
            });
            // Anchored to the bottom of the root body view. The other two sheets use the same
            // anchor.
            popLiveFunction.showAtLocation((View) findViewById(R.id.body), Gravity.BOTTOM, 0, 0);
        }
    }

    private boolean isPortrait = true;
    /**
     * The shared config object is changed and then passed to setConfig again so the pusher takes
     * the new home orientation. Portrait uses home orientation 1 and render rotation 0; landscape
     * uses 0 and 90.
     */
    public void onOrientationChange(boolean isPortrait) {
        if (isPortrait) {
            mLivePushConfig.setHomeOrientation(1);
            mLivePusher.setConfig(mLivePushConfig);
            mLivePusher.setRenderRotation(0);
        } else {
            mLivePushConfig.setHomeOrientation(0);
            mLivePusher.setConfig(mLivePushConfig);
            mLivePusher.setRenderRotation(90);
        }
    }

    private boolean isLight = false;
    private boolean isBeauty = false;
    private boolean isTurn = false;
    /**
     * Same lazy pattern as the function sheet. The input sheet is 70dp tall and is built only
     * once.
     */
    private void showSendMsg() {
        if (popSendMsg != null) {
            popSendMsg.showAtLocation((View) findViewById(R.id.body), Gravity.BOTTOM, 0, 0);
        } else {
            View inflate = LayoutInflater.from(this).inflate(R.layout.pop_send_msg, null);
            popSendMsg = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this,70), true);
            popSendMsg.setAnimationStyle(R.style.ActionSheetDialogAnimation);
            popSendMsg.setOutsideTouchable(true);
            EditText et_message = inflate.findViewById(R.id.et_message);
            TextView tv_send = inflate.findViewById(R.id.tv_send);
            tv_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The input is trimmed, and empty or whitespace-only input is rejected with a
                    // toast, so nothing is sent.
                    String message = et_message.getText().toString().trim();
                    if (TextUtils.isEmpty(message)) {
                        CommonUtils.showToast("请输入发送的内容");
                        return;
                    }
                    String nickname = String.valueOf(mNickname);
                    // The user ID and nickname sit inside a JavaScript string literal within an
                    // HTML attribute. They are JS-escaped first and then HTML-encoded, so a
                    // nickname O'Neil becomes O\'Neil and then O\&#39;Neil, which the attribute
                    // decodes back to a valid literal. Text that appears only as element content
                    // needs only HTML encoding.
                    String text = "<span class=\"administrators\">主播</span><span onclick=\"setSilence('" + TextUtils.htmlEncode(escapeJs(mUserID)) + "','" + TextUtils.htmlEncode(escapeJs(nickname)) + "')\">" + TextUtils.htmlEncode(nickname) + "</span>:<span class=\"white\">" + TextUtils.htmlEncode(message) + "</span>";
                    V2TIMManager.getInstance().sendGroupTextMessage(text,mGroupID,1,new V2TIMSendCallback<V2TIMMessage>(){
                        @Override
                        public void onProgress(int i) {

                        }

                        @Override
                        public void onError(int i, String s) {
                            Log.i("info",s);
                        }

                        @Override
                        public void onSuccess(V2TIMMessage v2TIMMessage) {
                            // On success the input is cleared, a row is echoed locally and the
                            // sheet closes. On error the text stays in the box for another try.
                            et_message.setText("");
                            // The local row holds the plain trimmed message, not the HTML sent,
                            // with role 0 so it shows as the host's.
                            ImMessage imMessage = new ImMessage(v2TIMMessage.getMsgID(),v2TIMMessage.getGroupID(),message,v2TIMMessage.getNickName(),v2TIMMessage.getUserID(),v2TIMMessage.getFaceUrl(),0);
                            messages.add(imMessage);
                            messageAdapter.notifyDataSetChanged();
                            rv_message.scrollToPosition(messageAdapter.getItemCount() - 1);
                            popSendMsg.dismiss();
                        }
                    });
                }
            });
            popSendMsg.showAtLocation((View) findViewById(R.id.body), Gravity.BOTTOM, 0, 0);
        }
    }

    static String escapeJs(String value) {
        StringBuilder sb = new StringBuilder();
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == '\\' || c == '\'' || c == '"') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * A new sheet is built on each call. Its labels are fixed from the flags passed in and are not
     * refreshed after an action, so a reopened row shows state fetched again by the tap handler.
     */
    private void showMute(ImMessage imMessage, boolean isManager, boolean isMute) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_manager_mute, null);
        popManagerMute = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(this,70),true);
        popManagerMute.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        popManagerMute.setOutsideTouchable(true);
        CircleImageView iv_member = inflate.findViewById(R.id.iv_member);
        TextView tv_name = inflate.findViewById(R.id.tv_name);
        TextView tv_manager = inflate.findViewById(R.id.tv_manager);
        TextView tv_mute = inflate.findViewById(R.id.tv_mute);
        // Each button's label and action come from the same flag, so the button always offers the
        // opposite of the current state.
        if (isManager){
            tv_manager.setText("取消管理员");
        }else {
            tv_manager.setText("设为管理员");
        }
        if (isMute){
            tv_mute.setText("解除禁言");
        }else {
            tv_mute.setText("禁言");
        }
        Glide.with(this)
                .load(imMessage.getFaceUrl())
                .error(R.mipmap.fault_head)
                .into(iv_member);
        tv_name.setText(imMessage.getSender());
        tv_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isManager){
                    // Demotion goes to the server first. The IM role is changed only when the
                    // server returns code 0; the notice is then sent to the group and echoed
                    // locally.
                    Observable<ResponseBody> observable = RetrofitManager.getInstance().getHttpService().removeManager("http://live.example/mobilelive/removeManager",live_id,imMessage.getUserID());
                    RetrofitManager.getInstance().toSubscribe(observable, new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            try {
                                String json = responseBody.string();
                                Log.e("body", json);
                                JSONObject object = new JSONObject(json);
                                int code = object.getInt("code");
                                if (code == 0) {
                                    V2TIMManager.getGroupManager().setGroupMemberRole(mGroupID,imMessage.getUserID(), V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER,new V2TIMCallback(){
                                        @Override
                                        public void onError(int i, String s) {
                                            Log.i("info", s);
                                        }

                                        @Override
                                        public void onSuccess() {
                                            String text = imMessage.getSender() + "已被您取消管理员";
                                            V2TIMManager.getInstance().sendGroupTextMessage(text, mGroupID, 1, new V2TIMSendCallback<V2TIMMessage>() {
                                                @Override
                                                public void onProgress(int i) {

                                                }

                                                @Override
                                                public void onError(int i, String s) {
                                                    Log.i("info", s);
                                                }

                                                @Override
                                                public void onSuccess(V2TIMMessage v2TIMMessage) {
                                                    // This local shadows the tapped message. The echoed
                                                    // row carries the notice text and role 0, like the
                                                    // host's own messages.
                                                    ImMessage imMessage = new ImMessage(v2TIMMessage.getMsgID(), v2TIMMessage.getGroupID(), text, v2TIMMessage.getNickName(), v2TIMMessage.getUserID(), v2TIMMessage.getFaceUrl(), 0);
                                                    messages.add(imMessage);
                                                    messageAdapter.notifyDataSetChanged();
                                                    rv_message.scrollToPosition(messageAdapter.getItemCount() - 1);
                                                }
                                            });
                                            // The sheet closes once the role change succeeds,
                                            // without waiting for the group notice to be sent.
                                            popManagerMute.dismiss();
                                        }
                                    });
                                } else {
                                    // When the server refuses, its message is toasted and the
                                    // sheet stays open.
                                    CommonUtils.showToast(object.getString("message"));
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }else {
                    // Promotion mirrors demotion: server call first, then the IM role change to
                    // admin, then the notice and the local echo.
                    Observable<ResponseBody> observable = RetrofitManager.getInstance().getHttpService().addManager("http://live.example/mobilelive/addManager", live_id, imMessage.getUserID());
                    RetrofitManager.getInstance().toSubscribe(observable, new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            try {
                                String json = responseBody.string();
                                Log.e("body", json);
                                JSONObject object = new JSONObject(json);
                                int code = object.getInt("code");
                                if (code == 0) {
                                    V2TIMManager.getGroupManager().setGroupMemberRole(mGroupID,imMessage.getUserID(), V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN,new V2TIMCallback(){
                                        @Override
                                        public void onError(int i, String s) {
                                            Log.i("info", s);
                                        }

                                        @Override
                                        public void onSuccess() {
                                            String text = imMessage.getSender() + "已被您设为管理员";
                                            V2TIMManager.getInstance().sendGroupTextMessage(text, mGroupID, 1, new V2TIMSendCallback<V2TIMMessage>() {
                                                @Override
                                                public void onProgress(int i) {

                                                }

                                                @Override
                                                public void onError(int i, String s) {
                                                    Log.i("info", s);
                                                }

                                                @Override
                                                public void onSuccess(V2TIMMessage v2TIMMessage) {
                                                    ImMessage imMessage = new ImMessage(v2TIMMessage.getMsgID(), v2TIMMessage.getGroupID(), text, v2TIMMessage.getNickName(), v2TIMMessage.getUserID(), v2TIMMessage.getFaceUrl(), 0);
                                                    messages.add(imMessage);
                                                    messageAdapter.notifyDataSetChanged();
                                                    rv_message.scrollToPosition(messageAdapter.getItemCount() - 1);
                                                }
                                            });
                                            popManagerMute.dismiss();
                                        }
                                    });
                                } else {
                                    CommonUtils.showToast(object.getString("message"));
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }
        });
        tv_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the role change, muting is done through IM alone, with no server request.
                if (isMute){
                    // A duration of 0 seconds lifts the mute.
                    V2TIMManager.getGroupManager().muteGroupMember(mGroupID,imMessage.getUserID(),0,new V2TIMCallback(){
                        @Override
                        public void onError(int i, String s) {
                            Log.i("info",s);
                        }

                        @Override
                        public void onSuccess() {
                            String text = imMessage.getSender() + "已被您解除禁言";
                            V2TIMManager.getInstance().sendGroupTextMessage(text,mGroupID,1,new V2TIMSendCallback<V2TIMMessage>(){
                                @Override
                                public void onProgress(int i) {

                                }

                                @Override
                                public void onError(int i, String s) {
                                    Log.i("info",s);
                                }

                                @Override
                                public void onSuccess(V2TIMMessage v2TIMMessage) {
                                    ImMessage imMessage = new ImMessage(v2TIMMessage.getMsgID(),v2TIMMessage.getGroupID(),text,v2TIMMessage.getNickName(),v2TIMMessage.getUserID(),v2TIMMessage.getFaceUrl(),0);
                                    messages.add(imMessage);
                                    messageAdapter.notifyDataSetChanged();
                                    rv_message.scrollToPosition(messageAdapter.getItemCount() - 1);
                                }
                            });
                            popManagerMute.dismiss();
                        }
                    });
                }else {
                    // 30 * 24 * 3600 = 2,592,000 seconds, so the mute lasts 30 days unless lifted
                    // sooner.
                    V2TIMManager.getGroupManager().muteGroupMember(mGroupID,imMessage.getUserID(),30 * 24 * 3600,new V2TIMCallback(){
                        @Override
                        public void onError(int i, String s) {
                            Log.i("info",s);
                        }

                        @Override
                        public void onSuccess() {
                            String text = imMessage.getSender() + "已被您禁言";
                            V2TIMManager.getInstance().sendGroupTextMessage(text,mGroupID,1,new V2TIMSendCallback<V2TIMMessage>(){
                                @Override
                                public void onProgress(int i) {

                                }

                                @Override
                                public void onError(int i, String s) {
                                    Log.i("info",s);
                                }

                                @Override
                                public void onSuccess(V2TIMMessage v2TIMMessage) {
                                    ImMessage imMessage = new ImMessage(v2TIMMessage.getMsgID(),v2TIMMessage.getGroupID(),text,v2TIMMessage.getNickName(),v2TIMMessage.getUserID(),v2TIMMessage.getFaceUrl(),0);
                                    messages.add(imMessage);
                                    messageAdapter.notifyDataSetChanged();
                                    rv_message.scrollToPosition(messageAdapter.getItemCount() - 1);
                                }
                            });
                            // Closes only after the mute succeeds. On error the sheet stays open
                            // and the failure is only logged.
                            popManagerMute.dismiss();
                        }
                    });
                }
            }
        });
        popManagerMute.showAtLocation((View) findViewById(R.id.body),Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both IM listeners are dropped first so that no late callback updates views of a
        // destroyed activity.
        V2TIMManager.getInstance().removeSimpleMsgListener(v2TIMSimpleMsgListener);
        V2TIMManager.getInstance().setGroupListener(null);
        // Replies still pending are dropped, so the push URL cannot start the pusher after this.
        if (pushDisposable != null) pushDisposable.dispose();
        if (liveroomDisposable != null) liveroomDisposable.dispose();
        // The stream is stopped before the camera preview, and the video view is released last.
        mLivePusher.stopPusher();
        mLivePusher.stopCameraPreview(true);
        video_view.onDestroy();
    }

    /**
     * Fetches the push URL for live_id and starts streaming to it with the already previewing
     * pusher.
     */
    private void startPusher(){
        Observable<ResponseBody> observable = RetrofitManager.getInstance().getHttpService().getPushStreamUrl("http://live.example/mobilelive/PushStreamUrl/" + live_id);
        RetrofitManager.getInstance().toSubscribe(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                pushDisposable = d;
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String json = responseBody.string();
                    JSONObject object = new JSONObject(json);
                    int code = object.getInt("code");
                    if (code == 0) {
                        JSONObject data = object.getJSONObject("data");
                        String pushStreamUrl = data.getString("pushStreamUrl");
                        // The pusher's return code is checked only for -5, which is logged under
                        // the label in the message; other non-zero codes are not reported.
                        int startPusher = mLivePusher.startPusher(pushStreamUrl);
                        if (startPusher == -5) {
                            Log.i("info","startRTMPPush: license 校验失败");
                        }
                    } else {
                        CommonUtils.showToast(object.getString("message"));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    CommonUtils.showToast("获取推流地址失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.showToast("获取推流地址失败");
                }
            }

            @Override
            public void onError(Throwable e) {
                // A request that fails at the network level shows a toast asking to check the
                // network instead.
                CommonUtils.showToast("请检查网络");
            }

            @Override
            public void onComplete() {

            }
        });
    }
}

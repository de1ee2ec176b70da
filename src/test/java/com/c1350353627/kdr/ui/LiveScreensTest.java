/*
 * Exercises the live-show screens under Robolectric against a StubServer and the IM's
 * V2TIMManager, whose peer and server methods let the test act as another member of a room. A host
 * test logs user 1 in, marks room 1 live on the server and opens LiveActivity. A viewer test logs
 * user 3 in and goes through WaitLiveActivity, which finishes and starts WatchLiveActivity once
 * the room can be watched. Chat is checked both as the span-formatted text the IM stores for a
 * group and as the badge, name and text the message list shows. Checks after an action poll
 * through Wait because server replies and IM callbacks arrive asynchronously.
 */
package com.c1350353627.kdr.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.Wait;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.Liveroom;
import com.c1350353627.kdr.model.User;
import com.c1350353627.kdr.ui.activity.LiveActivity;
import com.c1350353627.kdr.ui.activity.StartLiveActivity;
import com.c1350353627.kdr.ui.activity.WaitLiveActivity;
import com.c1350353627.kdr.ui.activity.WatchLiveActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePusher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** Live shows: a host starts, chats, manages viewers and closes; a viewer waits, watches, chats and leaves. */
@RunWith(RobolectricTestRunner.class)
public class LiveScreensTest {

    /**
     * IM group ids of rooms 1 and 2; IM user ids are CARSHOP_U_ followed by the app user id, which
     * loginAs waits on.
     */
    private static final String GROUP_1 = "@TGS#live_1";
    private static final String GROUP_2 = "@TGS#live_2";
    private static final String HOST_1 = "CARSHOP_U_1";
    /** The host's nickname, which the IM gets from the users row with the host's signature. */
    private static final String HOST_1_NAME = "张先生";
    /**
     * User 3 in IM terms; setUp gives it a nickname in its IM profile.
     */
    private static final String VIEWER = "CARSHOP_U_3";

    private StubServer server;
    /**
     * One IM instance shared by the screens and the test, reset with serverReset in setUp before
     * each test.
     */
    private final V2TIMManager im = V2TIMManager.getInstance();

    @Before
    public void setUp() {
        server = StubServer.start();
        im.serverReset();
        UserHelp.getInstance().logout();
        // The viewer's nickname must be in its profile because the chat rows show it and the enter
        // and leave texts carry it.
        im.setUserProfile(VIEWER, "王销售", "");
    }

    private void loginAs(String userId) {
        // Logging in also logs the app into the IM, so the wait holds until the IM user is
        // CARSHOP_U_ plus the id.
        UserHelp.getInstance().login(new Gson().fromJson(server.find("users", "user_id", userId), User.class));
        Wait.until(() -> ("CARSHOP_U_" + userId).equals(im.getLoginUser()));
    }

    private JsonObject room(String id) {
        // Returns the live_rooms row itself: tests edit it in place under the server lock to
        // change a room's liveStatus, and later reads see the change.
        return server.find("live_rooms", "id", id);
    }

    private static void toast(String text) {
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) {
        try {
            // getDeclaredField looks only at the concrete class, so inherited fields are not
            // found; reflection errors become IllegalStateException to fail the test.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<String> groupTexts(String group) {
        List<V2TIMMessage> messages = im.serverGetGroupMessages(group);
        // Maps each stored group message to its text element, in the order the IM returns them.
        return messages.stream().map(m -> m.getTextElem().getText()).collect(java.util.stream.Collectors.toList());
    }

    private String lastGroupText(String group) {
        List<String> texts = groupTexts(group);
        // null while the group has no messages, so a wait comparing against it keeps polling.
        return texts.isEmpty() ? null : texts.get(texts.size() - 1);
    }

    /** The text of chat row p (0 is the notice) as the user reads it: badge, name, text. */
    private static String row(Activity a, int p) {
        RecyclerView rv = a.findViewById(R.id.rv_message);
        // Scrolls and idles first because findViewHolderForAdapterPosition returns null for a row
        // that is not laid out.
        rv.scrollToPosition(p);
        Wait.idle(50);
        View item = rv.findViewHolderForAdapterPosition(p).itemView;
        TextView role = item.findViewById(R.id.tv_role);
        // The badge is added only when visible, so a viewer row reads name and text, and a host
        // row reads badge, name and text.
        return (role.getVisibility() == View.VISIBLE ? role.getText() + " " : "")
                + ((TextView) item.findViewById(R.id.tv_name)).getText() + " " + ((TextView) item.findViewById(R.id.tv_content)).getText();
    }

    private static int rows(Activity a) {
        // Counts adapter items, not laid-out views, so rows off screen still count; 1 means only
        // the notice row.
        return ((RecyclerView) a.findViewById(R.id.rv_message)).getAdapter().getItemCount();
    }

    private static int strip(Activity a) {
        // Item count of the member strip, which follows who is in the group.
        return ((RecyclerView) a.findViewById(R.id.rv_member)).getAdapter().getItemCount();
    }

    private static PopupWindow popup() {
        // Latest popup shown anywhere in the app; callers compare instances to tell a new popup
        // from the previous one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens the send popup, types and sends. */
    private static void send(Activity a, String text) {
        a.findViewById(R.id.tv_send_message).performClick();
        // Reads the popup opened by the click just before, so it must follow the tv_send_message
        // click.
        View pop = popup().getContentView();
        ((EditText) pop.findViewById(R.id.et_message)).setText(text);
        pop.findViewById(R.id.tv_send).performClick();
    }

    private static String viewerText(String text) {
        // The text a viewer's screen sends: a span calling setSilence with the viewer's IM id and
        // nickname, then the message in a white span; the screens show it as nickname and message.
        return "<span onclick=\"setSilence('" + VIEWER + "','王销售')\">王销售</span>:<span class=\"white\">" + text + "</span>";
    }

    /** Host 1's room is live and its screen open, with the viewer in the room and its enter row shown. */
    private ActivityController<LiveActivity> hostRoomWithViewer() {
        loginAs("1");
        synchronized (server) {
            // Marks room 1 live before the screen opens, under the server lock like every table
            // edit here.
            room("1").addProperty("liveStatus", 1);
        }
        Bundle bundle = new Bundle();
        bundle.putString("live_id", "1");
        ActivityController<LiveActivity> c = Robolectric.buildActivity(LiveActivity.class, new Intent().putExtras(bundle)).setup();
        LiveActivity a = c.get();
        // The group label shows the host's nickname once the room and IM data have loaded.
        Wait.until(() -> HOST_1_NAME.equals(((TextView) a.findViewById(R.id.tv_group_name)).getText().toString()));
        // The viewer joins as a peer and posts its enter text; the host screen then shows the
        // notice plus one enter row and one member in the strip.
        assertTrue(im.peerJoinGroup(GROUP_1, VIEWER));
        assertNotNull(im.peerSendGroupText(GROUP_1, VIEWER, viewerText("进入直播间")));
        Wait.until(() -> rows(a) == 2 && strip(a) == 1);
        assertEquals("王销售 进入直播间", row(a, 1));
        return c;
    }

    /** The viewer (user 3) opens host hostId's room from the waiting page, as an entry with liveStatus 0 does. */
    private ActivityController<WatchLiveActivity> watch(String hostId) {
        loginAs("3");
        WaitLiveActivity wait = Robolectric.buildActivity(WaitLiveActivity.class, new Intent().putExtra("user_id", hostId)).setup().get();
        // The waiting page finishes on its own and has already started WatchLiveActivity with the
        // liveroom extra.
        Wait.until(wait::isFinishing);
        Intent started = shadowOf(wait).getNextStartedActivity();
        assertEquals(WatchLiveActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<WatchLiveActivity> c = Robolectric.buildActivity(WatchLiveActivity.class, started).setup();
        // Takes the IM group from the Liveroom extra so this works for any host; the wait holds
        // until the screen has posted the viewer's enter text and shows it.
        String group = ((Liveroom) started.getSerializableExtra("liveroom")).getTencentGroup();
        Wait.until(() -> viewerText("进入直播间").equals(lastGroupText(group)) && rows(c.get()) == 2);
        return c;
    }

    @Test
    public void startShowOpensTheRoomPushesAndJoinsTheGroup() throws Exception {
        loginAs("1");
        Bundle bundle = new Bundle();
        bundle.putString("live_id", "1");
        StartLiveActivity start = Robolectric.buildActivity(StartLiveActivity.class, new Intent().putExtras(bundle)).setup().get();
        start.findViewById(R.id.tv_start).performClick();
        // Starting without a title is refused before anything else is checked.
        toast("请输入直播标题");
        // the host picks a cover in the gallery
        start.findViewById(R.id.iv_cover).performClick();
        assertEquals(PictureSelectorActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        File cover = new File(start.getCacheDir(), "cover.png");
        Files.write(cover.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(cover.getPath());
        // Writes a three-byte file as the cover and hands it to the picker's static result
        // listener, as the gallery would on return.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        ((EditText) start.findViewById(R.id.et_title)).setText(" 周末团购专场 ");
        // The title was typed with spaces around it; the server stores it trimmed.
        start.findViewById(R.id.tv_start).performClick();
        Wait.until(start::isFinishing);
        assertEquals(1, room("1").get("liveStatus").getAsInt());
        assertEquals("周末团购专场", room("1").get("liveTitle").getAsString());
        String coverPath = room("1").get("liveCover").getAsString();
        // Fetching the stored cover path from the stub server's port returns the same three bytes,
        // so the upload kept the file contents.
        assertArrayEquals(new byte[]{1, 2, 3}, new URL("http://127.0.0.1:" + StubServer.PORT + coverPath).openStream().readAllBytes());
        // The start screen finishes after opening LiveActivity; this Intent is reused to build the
        // host screen.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());

        // The viewer joins before the host screen opens, so the strip's single member comes from
        // the screen's first member load.
        assertTrue(im.peerJoinGroup(GROUP_1, VIEWER));
        ActivityController<LiveActivity> c = Robolectric.buildActivity(LiveActivity.class, next).setup();
        LiveActivity a = c.get();
        TXLivePusher pusher = field(a, "mLivePusher");
        // The pusher is the screen's private field; the wait holds until it is pushing and the
        // strip shows the viewer.
        Wait.until(() -> pusher.isPushing() && strip(a) == 1);
        assertEquals(HOST_1_NAME, ((TextView) a.findViewById(R.id.tv_group_name)).getText().toString());
        TXLivePlayer player = new TXLivePlayer(a);
        // A player started on the room's pull address reports playing while the host pushes; it is
        // stopped before the screen is destroyed.
        player.startPlay("rtmp://pull.live.example/live/carshop_live_1", 0);
        assertTrue(player.isPlaying());
        player.stopPlay(true);
        c.destroy();
        // Destroying the host screen stops its pusher.
        assertFalse(pusher.isPushing());
    }

    @Test
    public void aBannedRoomCannotStart() {
        loginAs("1");
        synchronized (server) {
            room("1").addProperty("liveStatus", 2);
        }
        Bundle bundle = new Bundle();
        bundle.putString("live_id", "1");
        StartLiveActivity start = Robolectric.buildActivity(StartLiveActivity.class, new Intent().putExtras(bundle)).setup().get();
        ((EditText) start.findViewById(R.id.et_title)).setText("周末团购专场");
        start.findViewById(R.id.tv_start).performClick();
        // The ban toast shows, the screen stays open and the stored status stays 2.
        toast("直播间已被禁播");
        assertFalse(start.isFinishing());
        assertEquals(2, room("1").get("liveStatus").getAsInt());
    }

    @Test
    public void hostChatsAndTheStripFollowsMembers() {
        ActivityController<LiveActivity> c = hostRoomWithViewer();
        LiveActivity a = c.get();
        assertNotNull(im.peerSendGroupText(GROUP_1, VIEWER, viewerText("这台车还有现车吗")));
        Wait.until(() -> rows(a) == 3);
        // A peer message from the viewer appears as row 2 with no badge.
        assertEquals("王销售 这台车还有现车吗", row(a, 2));

        // Whitespace only is refused with the empty-content toast, and no row is added.
        send(a, "  ");
        toast("请输入发送的内容");
        send(a, "有现车，欢迎到店");
        Wait.until(() -> rows(a) == 4);
        // The host's own text shows the host badge and nickname; in the group it is stored with an
        // administrators span first and the message in a white span last.
        assertEquals("主播 " + HOST_1_NAME + " 有现车，欢迎到店", row(a, 3));
        assertTrue(lastGroupText(GROUP_1).startsWith("<span class=\"administrators\">主播</span>"));
        assertTrue(lastGroupText(GROUP_1).endsWith("<span class=\"white\">有现车，欢迎到店</span>"));

        // The plain leave text followed by quitting the group drops the viewer from the strip.
        assertNotNull(im.peerSendGroupText(GROUP_1, VIEWER, "王销售退出直播间"));
        assertTrue(im.peerQuitGroup(GROUP_1, VIEWER));
        Wait.until(() -> strip(a) == 0);
        c.destroy();
        // the closed screen no longer hears the room
        im.peerJoinGroup(GROUP_1, VIEWER);
        im.peerSendGroupText(GROUP_1, VIEWER, viewerText("还在吗"));
        // Idles a fixed time because the check is that nothing arrives.
        Wait.idle(200);
        assertEquals(4, rows(a));
    }

    @Test
    public void hostManagesAViewer() {
        LiveActivity a = hostRoomWithViewer().get();
        // Each step gives the popup button, its expected label and the group text it sends; labels
        // toggle, so setting must come before cancelling and muting before unmuting.
        String[][] steps = {
                {"tv_manager", "设为管理员", "王销售已被您设为管理员"},
                {"tv_manager", "取消管理员", "王销售已被您取消管理员"},
                {"tv_mute", "禁言", "王销售已被您禁言"},
                {"tv_mute", "解除禁言", "王销售已被您解除禁言"}};
        // The notice plus the viewer's enter row; each step adds one row.
        int rows = 2;
        for (String[] step : steps) {
            PopupWindow before = popup();
            ((RecyclerView) a.findViewById(R.id.rv_message)).findViewHolderForAdapterPosition(1).itemView.performClick();
            // Keeps the previous popup so the wait sees the new one opened by tapping the viewer's
            // enter row.
            Wait.until(() -> popup() != before && popup().isShowing());
            View pop = popup().getContentView();
            assertEquals("王销售", ((TextView) pop.findViewById(R.id.tv_name)).getText().toString());
            TextView action = pop.findViewById("tv_manager".equals(step[0]) ? R.id.tv_manager : R.id.tv_mute);
            assertEquals(step[1], action.getText().toString());
            action.performClick();
            int expected = ++rows;
            // Each action posts one group text, which also shows as a host row, and closes the
            // popup.
            Wait.until(() -> rows(a) == expected && !popup().isShowing());
            assertEquals(step[2], lastGroupText(GROUP_1));
            assertEquals("主播 " + HOST_1_NAME + " " + step[2], row(a, expected - 1));
            // Setting a manager stores the viewer's IM id in live_managers, cancelling empties
            // that table, and muting makes the viewer's send return null; the final send succeeds
            // after unmuting.
            if (step[1].equals("设为管理员")) {
                assertEquals(VIEWER, server.find("live_managers", "live_id", "1").get("managerId").getAsString());
            } else if (step[1].equals("取消管理员")) {
                assertTrue(server.rows("live_managers").isEmpty());
            } else if (step[1].equals("禁言")) {
                assertNull(im.peerSendGroupText(GROUP_1, VIEWER, viewerText("为什么禁言我")));
            }
        }
        assertNotNull(im.peerSendGroupText(GROUP_1, VIEWER, viewerText("谢谢")));
    }

    @Test
    public void closeShowEndsTheRoomAndTheScreen() {
        LiveActivity a = hostRoomWithViewer().get();
        a.findViewById(R.id.iv_close).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The close dialog counts the viewers in the room, here the single viewer who joined.
        assertEquals("直播间还有1人在看，您确定要关闭直播吗？", ((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString());
        dialog.findViewById(R.id.tv_close).performClick();
        Wait.until(a::isFinishing);
        // Closing sets liveStatus back to 0, and the viewer can no longer post to the group.
        assertEquals(0, room("1").get("liveStatus").getAsInt());
        assertNull(im.peerSendGroupText(GROUP_1, VIEWER, viewerText("主播走了吗")));
    }

    @Test
    public void hostIsToldWhenNoPushAddressComes() {
        loginAs("1");
        Intent open = new Intent().putExtra("live_id", "1");
        // Every push-address request throws on the server, which the screen reports as a network
        // error.
        server.route("mobilelive/PushStreamUrl/*", r -> { throw new RuntimeException("down"); });
        ActivityController<LiveActivity> c = Robolectric.buildActivity(LiveActivity.class, open).setup();
        toast("请检查网络");
        c.destroy();
        // The route then answers with a non-JSON page, which the screen reports as a failed push
        // address, and the pusher never starts.
        server.route("mobilelive/PushStreamUrl/*", r -> new StubServer.Raw("<html>busy</html>"));
        c = Robolectric.buildActivity(LiveActivity.class, open).setup();
        toast("获取推流地址失败");
        assertFalse(((TXLivePusher) field(c.get(), "mLivePusher")).isPushing());
        c.destroy();
        UserHelp.getInstance().logout(); // the next test's app start would log the host in to the IM again
    }

    @Test
    public void viewerWaitsThenWatchesAndChats() {
        loginAs("3");
        ActivityController<WaitLiveActivity> wc = Robolectric.buildActivity(WaitLiveActivity.class, new Intent().putExtra("user_id", "1")).setup();
        WaitLiveActivity wait = wc.get();
        Wait.until(() -> "张先生的直播间".equals(((TextView) wait.findViewById(R.id.tv_name)).getText().toString()));
        // Room 1 is not live yet, so the page shows the host's room name and the not-started tip.
        assertEquals("主播还未开播", ((TextView) wait.findViewById(R.id.tv_tip)).getText().toString());

        // the host goes live
        synchronized (server) {
            room("1").addProperty("liveStatus", 1);
        }
        TXLivePusher host = new TXLivePusher(wait);
        host.startPusher("rtmp://push.live.example/live/carshop_live_1");
        // Marks the room live and starts a pusher on its push address; idling the main looper 5
        // seconds lets any delayed check on the waiting page run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Wait.until(wait::isFinishing);
        Intent started = shadowOf(wait).getNextStartedActivity();
        WatchLiveActivity a = Robolectric.buildActivity(WatchLiveActivity.class, started).setup().get();
        TXLivePlayer player = field(a, "mLivePlayer");
        Wait.until(() -> viewerText("进入直播间").equals(lastGroupText(GROUP_1)) && rows(a) == 2);
        // The screen's private player is playing once the viewer has entered.
        assertTrue(player.isPlaying());
        // The viewer's screen shows the host's IM id in tv_group_name, while the host's own screen
        // shows its nickname.
        assertEquals(HOST_1, ((TextView) a.findViewById(R.id.tv_group_name)).getText().toString());
        assertEquals("王销售 进入直播间", row(a, 1));

        // A host message in the host format is shown with the badge and the id.
        assertNotNull(im.peerSendGroupText(GROUP_1, HOST_1, "<span class=\"administrators\">主播</span><span>" + HOST_1 + "</span>:<span class=\"white\">欢迎来看车</span>"));
        Wait.until(() -> rows(a) == 3);
        assertEquals("主播 " + HOST_1 + " 欢迎来看车", row(a, 2));
        send(a, "首付多少");
        Wait.until(() -> rows(a) == 4);
        assertEquals(viewerText("首付多少"), lastGroupText(GROUP_1));
        assertEquals("王销售 首付多少", row(a, 3));
        send(a, "价格<50万 & 现车");
        Wait.until(() -> rows(a) == 5);
        // The characters < and & are escaped in the stored text, so they cannot break the span
        // format.
        assertEquals(viewerText("价格&lt;50万 &amp; 现车"), lastGroupText(GROUP_1));
        // Stops the test's own pusher, which is not tied to any screen.
        host.stopPusher();
    }

    @Test
    public void viewerFollowsItsRoleAndAMutedViewerIsRefused() {
        WatchLiveActivity a = watch("2").get();
        // Host 2 changes the viewer's member role and posts the notice; the viewer's next message
        // then carries an extra administrators span before its usual format.
        assertTrue(im.peerSetGroupMemberRole(GROUP_2, "CARSHOP_U_2", VIEWER, 300));
        im.peerSendGroupText(GROUP_2, "CARSHOP_U_2", "王销售已被您设为管理员");
        // Idles so the role change and the notice reach the viewer's screen before it sends.
        Wait.idle(100);
        send(a, "欢迎大家");
        Wait.until(() -> rows(a) == 3);
        assertEquals("<span class=\"administrators\">管理员</span>" + viewerText("欢迎大家"), lastGroupText(GROUP_2));
        assertEquals("管理员 王销售 欢迎大家", row(a, 2));

        // Host 2 mutes the viewer and posts the mute notice.
        assertTrue(im.peerMuteGroupMember(GROUP_2, "CARSHOP_U_2", VIEWER, 2592000));
        im.peerSendGroupText(GROUP_2, "CARSHOP_U_2", "王销售已被您禁言");
        Wait.idle(100);
        int before = groupTexts(GROUP_2).size();
        send(a, "我要说话");
        // The muted screen disables the input in the send popup.
        assertFalse(popup().getContentView().findViewById(R.id.et_message).isEnabled());
        Wait.idle(200);
        // No new group text and no new row.
        assertEquals(before, groupTexts(GROUP_2).size());
        assertEquals(3, rows(a));

        // a muted viewer still leaves: the refused leave text does not keep it in the room
        a.findViewById(R.id.iv_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_close).performClick();
        Wait.until(a::isFinishing);
        // After closing, the viewer cannot post to the group, so it has left.
        assertNull(im.peerSendGroupText(GROUP_2, VIEWER, viewerText("还在吗")));
    }

    @Test
    public void viewerLeavesWithItsLeaveText() {
        WatchLiveActivity a = watch("2").get();
        a.findViewById(R.id.iv_close).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel only dismisses the dialog; the screen stays open.
        dialog.findViewById(R.id.tv_cancle).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());

        a.findViewById(R.id.iv_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_close).performClick();
        Wait.until(a::isFinishing);
        // Leaving posts the plain leave text, without the span format used for chat.
        assertEquals("王销售退出直播间", lastGroupText(GROUP_2));
        assertNull(im.peerSendGroupText(GROUP_2, VIEWER, viewerText("还在吗")));
    }
}

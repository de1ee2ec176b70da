/*
 * Robolectric tests drive the chat screen and the notice list end to end: each test starts a
 * StubServer, resets the shared IM manager and logs user 3 in, then builds an activity and waits
 * until its list reaches an expected count. The row helpers bind a fresh view holder per position,
 * so assertions see what the adapter would draw at any position without laying out the
 * RecyclerView. The stored and unread helpers query the IM manager through its callbacks and block
 * with Wait.until until a callback has filled a holder. Peer messages are injected with
 * receiveTextFromPeer, and the main looper is idled so their events are delivered.
 */
package com.c1350353627.kdr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.Wait;
import com.c1350353627.kdr.constants.FileConstants;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.User;
import com.c1350353627.kdr.ui.activity.ChatActivity;
import com.c1350353627.kdr.ui.activity.MessageDetailActivity;
import com.c1350353627.kdr.ui.activity.MessageListActivity;
import com.c1350353627.kdr.utils.AudioPlayer;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import stubserver.StubServer;

/** One-to-one chat through the IM stand-in, and the system notices from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

    /**
     * The IM user id of customer service, user 1 under the same "CARSHOP_U_" prefix that loginAs
     * waits for.
     */
    private static final String KEFU = "CARSHOP_U_1";
    /**
     * Resolved against the process working directory; used as the gallery result, as the Downloads
     * path and as the photo the camera writes.
     */
    private static final File PICTURE = new File("stubs/server/public/img/head.png");

    /**
     * A process-wide singleton, so the state of one test reaches the next unless setUp resets it.
     */
    private final V2TIMManager im = V2TIMManager.getInstance();
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        // Reset on the shared singleton so history and unread counts from an earlier test do not
        // change the counts asserted here.
        im.serverReset();
        // user 3 chats with customer service (user 1)
        loginAs("3");
        // FileConstants keeps the files folder of the first test in this JVM; point it at this test's folder
        String files = RuntimeEnvironment.getApplication().getFilesDir() + "/";
        FileConstants.AUDIO_PATH = files + "audio/";
        FileConstants.CHAT_IMG_PATH = files + "chat_img/";
        // FileProvider caches its roots per process too: forget those of an earlier test
        try {
            // Reads the private static field by reflection; any failure becomes an AssertionError,
            // so setUp fails at once instead of letting tests run with stale roots.
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's login, which also logs the user in to the IM. */
    private void loginAs(String userId) {
        // Builds a User with only user_id set; the id is joined into the JSON unescaped, so
        // callers pass plain digits.
        UserHelp.getInstance().login(new Gson().fromJson("{\"user_id\":\"" + userId + "\"}", User.class));
        // The IM login completes later, so this waits for the IM's login user, e.g. "3" gives
        // "CARSHOP_U_3".
        Wait.until(() -> ("CARSHOP_U_" + userId).equals(im.getLoginUser()));
    }

    private static ChatActivity open(String peer) {
        // The chat screen takes its peer from the "userID" extra.
        Intent intent = new Intent().putExtra("userID", peer);
        // setup() runs the activity through create, start and resume, so the first history load
        // has been requested when this returns.
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recyclerView);
    }

    /** The row at position as the list draws it. */
    private static View row(Activity a, int position) {
        RecyclerView.Adapter adapter = list(a).getAdapter();
        // Each call creates and binds a new holder outside the RecyclerView, so clicks on the
        // returned view go to the listeners bound on this copy.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list(a), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list(a).getAdapter().getItemCount(); i++) {
            // Reads tv_content of every row, including rows that hide that view, such as picture
            // rows.
            out.add(text(row(a, i), R.id.tv_content));
        }
        return out;
    }

    private static int count(Activity a) {
        return list(a).getAdapter().getItemCount();
    }

    /** The logged-in user's history with peer as the IM stores it, newest first. */
    private static List<V2TIMMessage> stored(String peer) {
        // A list the anonymous callback can fill; it stays empty until onSuccess runs, and onError
        // leaves it empty, so the wait never ends with a result.
        List<List<V2TIMMessage>> out = new ArrayList<>();
        // Asks for up to 100 messages with no last message, starting from the newest.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(peer, 100, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                out.add(messages);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        Wait.until(() -> !out.isEmpty());
        return out.get(0);
    }

    private static int unread(String peer) {
        // -1 means no answer yet; onSuccess first sets 0, so a peer without a conversation reads
        // as 0 rather than -1.
        int[] n = {-1};
        // One page of up to 100 conversations from offset 0.
        V2TIMManager.getConversationManager().getConversationList(0, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                n[0] = 0;
                for (V2TIMConversation c : result.getConversationList()) {
                    if (peer.equals(c.getUserID())) {
                        n[0] = c.getUnreadCount();
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        Wait.until(() -> n[0] >= 0);
        return n[0];
    }

    private void peerSends(int from, int to) {
        for (int i = from; i <= to; i++) {
            // Texts are numbered inclusively, e.g. peerSends(1, 2) sends "消息1" then "消息2".
            im.receiveTextFromPeer(KEFU, "消息" + i);
        }
        // the IM's events for these arrive before any chat is open
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls at the top of the chat: SmartRefreshLayout's load-more, run to its end. */
    private static void pullOlder(ChatActivity a) {
        SmartRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        // autoLoadMore must report that it started; the loop then idles in 100 ms steps, at most
        // 50 times or 5 seconds of looper time, until the layout is back to None.
        assertTrue(refresh.autoLoadMore());
        for (int i = 0; i < 50 && refresh.getState() != RefreshState.None; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(RefreshState.None, refresh.getState());
    }

    @Test
    public void openingAChatShowsTheHistoryOldestFirstAndMarksItRead() {
        peerSends(1, 2);
        // Sent with null callbacks between the peer's messages, so the screen must order by time;
        // only the three received messages count as unread.
        V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createTextMessage("你好"), KEFU, null, 0, false, null, null);
        peerSends(3, 3);
        assertEquals(3, unread(KEFU));
        ChatActivity a = open(KEFU);
        Wait.until(() -> count(a) == 4);
        assertEquals(List.of("消息1", "消息2", "你好", "消息3"), texts(a));
        // Position 2 is the user's own message, whose receipt label shows the peer has not read
        // it.
        assertEquals("未读", text(row(a, 2), R.id.tv_read));
        // Opening the chat marks the conversation read.
        assertEquals(0, unread(KEFU));
    }

    @Test
    public void sendingATextShowsAndStoresItAndAnEmptyInputSendsNothing() {
        ChatActivity a = open(KEFU);
        EditText input = a.findViewById(R.id.et_content);
        assertEquals(View.GONE, a.findViewById(R.id.tv_send).getVisibility());
        // Whitespace-only input must not send, even though the send button is then shown.
        input.setText("   ");
        a.findViewById(R.id.tv_send).performClick();
        // Gives any send time to happen before asserting that none did.
        Wait.idle(200);
        assertEquals(0, count(a));
        assertTrue(stored(KEFU).isEmpty());

        // Surrounding spaces are trimmed before sending, and the input is cleared afterwards.
        input.setText("  这台车还有现车吗？ ");
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_send).getVisibility());
        a.findViewById(R.id.tv_send).performClick();
        Wait.until(() -> count(a) == 1);
        assertEquals("这台车还有现车吗？", text(row(a, 0), R.id.tv_content));
        assertEquals("", input.getText().toString());
        // stored returns newest first, so index 0 is the message just sent.
        assertEquals("这台车还有现车吗？", stored(KEFU).get(0).getTextElem().getText());
    }

    @Test
    public void picturesFromTheGalleryAndTheCameraAreSent() throws Exception {
        ChatActivity a = open(KEFU);
        a.findViewById(R.id.iv_extra).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_extra).getVisibility());

        a.findViewById(R.id.layout_picture).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery answers with a file URI to the picture's absolute path.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PICTURE.getAbsoluteFile())));
        Wait.until(() -> count(a) == 1);

        // from Downloads, a "raw:" document id holds the picture's path
        ResolveInfo downloads = new ResolveInfo();
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        // DocumentsContract.isDocumentUri only accepts an authority that a provider answering
        // PROVIDER_INTERFACE resolves, so the Downloads provider is registered first.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        a.findViewById(R.id.layout_picture).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildDocumentUri(downloads.providerInfo.authority, "raw:" + PICTURE.getAbsolutePath())));
        Wait.until(() -> count(a) == 2);

        a.findViewById(R.id.layout_camera).performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes the photo where the FileProvider URI points (files-path "files")
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.c1350353627.kdr.fileProvider", output.getAuthority());
        // The output path starts with "/files/", so stripping it gives the path under getFilesDir,
        // e.g. "/files/x.jpg" becomes filesDir/x.jpg.
        Files.copy(PICTURE.toPath(), new File(a.getFilesDir(), output.getPath().substring("/files/".length())).toPath());
        // The camera returns no data; the screen uses the output URI it handed out.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        Wait.until(() -> count(a) == 3);

        // All three rows draw as pictures, with the text view hidden.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, row(a, i).findViewById(R.id.iv_image).getVisibility());
            assertEquals(View.GONE, row(a, i).findViewById(R.id.tv_content).getVisibility());
        }
        List<V2TIMMessage> stored = stored(KEFU);
        assertEquals(3, stored.size());
        for (V2TIMMessage m : stored) {
            assertEquals(V2TIMElem.V2TIM_ELEM_TYPE_IMAGE, m.getElemType());
            assertEquals(64, m.getImageElem().getImageList().get(1).getWidth());
        }
    }

    private static void toast(String text) {
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void touch(View v, int action, float y) {
        // A single event at x 10 with down and event time 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    /** Holds the voice button for millis, the microphone writing a recording, and lets go at upY. */
    private static void record(ChatActivity a, long millis, float upY) throws Exception {
        View button = a.findViewById(R.id.btn_voice);
        // Pressed at y 200; the tests let go at 190 to send and at 50 to cancel.
        touch(button, MotionEvent.ACTION_DOWN, 200);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_toast).getVisibility());
        // Writes four bytes where the recorder reports its file, so a recording exists on release.
        Files.write(new File(AudioPlayer.getInstance().getPath()).toPath(), new byte[]{1, 2, 3, 4});
        // Lets the hold time pass on the main looper, so timing based on it sees the full
        // duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        touch(button, MotionEvent.ACTION_UP, upY);
        assertEquals(View.GONE, a.findViewById(R.id.layout_toast).getVisibility());
    }

    @Test
    public void aVoiceMessageRecordedByHoldingTheButtonIsSentAndPlaysWhenTapped() throws Exception {
        ChatActivity a = open(KEFU);
        a.findViewById(R.id.iv_voice).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_voice).getVisibility());
        // A 2500 ms hold is sent as 2 seconds, shown as 2".
        record(a, 2500, 190);
        Wait.until(() -> count(a) == 1);
        View voice = row(a, 0).findViewById(R.id.layout_voice);
        assertEquals(View.VISIBLE, voice.getVisibility());
        assertEquals("2\"", text(row(a, 0), R.id.tv_duration));
        assertEquals(2, stored(KEFU).get(0).getSoundElem().getDuration());

        // Registers a 2500 ms clip for the recording's path so ShadowMediaPlayer can prepare it;
        // the first tap plays and the second stops.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AudioPlayer.getInstance().getPath()), new ShadowMediaPlayer.MediaInfo(2500, 0));
        voice.performClick();
        assertTrue(AudioPlayer.getInstance().isPlaying());
        voice.performClick();
        assertFalse(AudioPlayer.getInstance().isPlaying());
    }

    @Test
    public void aVoiceTooShortOrSlidAwayIsNotSent() throws Exception {
        ChatActivity a = open(KEFU);
        a.findViewById(R.id.iv_voice).performClick();
        // 600 ms is too short to send.
        record(a, 600, 200);
        toast("说话时间太短");
        // Long enough, but let go 150 pixels above the press, which cancels.
        record(a, 2000, 50);
        toast("取消发送");
        Wait.idle(200);
        assertEquals(0, count(a));
        assertTrue(stored(KEFU).isEmpty());
    }

    @Test
    public void olderPagesAnchorOnTheOldestShownAndEndWithTheHistory() {
        // Twenty-one messages; the first page shows twenty, messages 2 to 21.
        peerSends(1, 21);
        ChatActivity a = open(KEFU);
        Wait.until(() -> count(a) == 20);
        // a new message at the bottom does not move the anchor
        peerSends(22, 22);
        Wait.until(() -> count(a) == 21);
        // The older page is requested from the oldest row shown, so it brings only message 1.
        pullOlder(a);
        assertEquals(22, count(a));
        assertEquals("消息1", text(row(a, 0), R.id.tv_content));
        // With no older history left the list stays at 22, without duplicates and with message 22
        // last.
        pullOlder(a);
        List<String> shown = texts(a);
        assertEquals(22, shown.size());
        assertEquals(22, new HashSet<>(shown).size());
        assertEquals("消息22", shown.get(21));
    }

    @Test
    public void aMessageFromThePeerAppearsAndIsReadOthersStayInTheirChat() {
        ChatActivity a = open(KEFU);
        // Lets the screen finish its first load before the peer writes.
        Wait.idle(200);
        im.receiveTextFromPeer(KEFU, "您好，请问有什么可以帮您？");
        Wait.until(() -> count(a) == 1);
        assertEquals("您好，请问有什么可以帮您？", text(row(a, 0), R.id.tv_content));
        Wait.idle(200);
        // A message arriving while its chat is open is marked read.
        assertEquals(0, unread(KEFU));

        // A message from another peer is neither shown here nor read.
        im.receiveTextFromPeer("CARSHOP_U_2", "另一位经销商");
        Wait.idle(300);
        assertEquals(1, count(a));
        assertEquals(1, unread("CARSHOP_U_2"));
    }

    @Test
    public void noticesListNewestFirstAndATapOpensTheText() {
        // The notices belong to user 1, so user 1 logs in instead of user 3.
        loginAs("1");
        MessageListActivity a = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        Wait.until(() -> count(a) == 3);
        assertEquals(View.GONE, a.findViewById(R.id.tv_empty).getVisibility());
        assertEquals("春节放假安排", text(row(a, 0), R.id.tv_title));
        assertEquals("订单已确认", text(row(a, 1), R.id.tv_title));
        assertEquals("您的订单已由经销商确认，请留意电话通知。", text(row(a, 1), R.id.tv_content));

        // The click reaches the listener bound on this row's copy, which starts the detail screen.
        row(a, 0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), next.getComponent().getClassName());
        MessageDetailActivity d = Robolectric.buildActivity(MessageDetailActivity.class, next).setup().get();
        // The detail screen fills its views after loading, so the title is awaited.
        Wait.until(() -> text(d.getWindow().getDecorView(), R.id.tv_title).equals("春节放假安排"));
        // Trimmed because the shown content may carry surrounding whitespace.
        assertEquals("春节期间客服在线时间为\n9:00-18:00。", text(d.getWindow().getDecorView(), R.id.tv_content).trim());
    }
}

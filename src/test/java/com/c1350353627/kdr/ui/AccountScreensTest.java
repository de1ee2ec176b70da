/*
 * Drives the login, feedback, text-input, policy, web and settings screens against StubServer,
 * which records each request path and keeps table rows that the tests read and change. setUp
 * starts the server and logs out, so every test begins as a guest. Each test clicks and types,
 * then polls the main looper for a toast, a stored row or the activity finishing, because answers
 * arrive asynchronously.
 */
package com.c1350353627.kdr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.Wait;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.ui.activity.BaseTextActivity;
import com.c1350353627.kdr.ui.activity.BaseWebActivity;
import com.c1350353627.kdr.ui.activity.FeedbackActivity;
import com.c1350353627.kdr.ui.activity.LoginActivity;
import com.c1350353627.kdr.ui.activity.PolicyActivity;
import com.c1350353627.kdr.ui.activity.SettingActivity;
import com.c1350353627.kdr.ui.activity.UserAgreementActivity;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** Login, feedback, text input, policy pages, web page and settings, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        // Starting logged out matters to the feedback test, which expects an empty user_id in the
        // stored row.
        UserHelp.getInstance().logout();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void toast(String text) {
        // Only the latest toast's text is compared, so an earlier toast with the same text
        // satisfies the wait at once; CarBuyingTest resets the toasts before such a case.
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginWithSmsCodeStoresTheUserAndCloses() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A seven-digit number fails the app's phone check, so no code is sent and sms_codes stays
        // empty.
        type(a, R.id.et_phone, "1380000");
        a.findViewById(R.id.tv_get_code).performClick();
        toast("请输入正确的手机号");
        assertTrue(server.rows("sms_codes").isEmpty());

        type(a, R.id.et_phone, "13900000009");
        a.findViewById(R.id.tv_get_code).performClick();
        Wait.until(() -> !server.rows("sms_codes").isEmpty());
        // The stored code with a character put in front is a wrong code, so the login must be
        // refused and the user must stay logged out.
        type(a, R.id.et_code, "x" + server.rows("sms_codes").get(0).get("code").getAsString());
        a.findViewById(R.id.tv_login).performClick();
        toast("验证码错误");
        assertFalse(UserHelp.getInstance().isLogin());

        type(a, R.id.et_code, server.rows("sms_codes").get(0).get("code").getAsString());
        a.findViewById(R.id.tv_login).performClick();
        // With the correct code the screen finishes, and the stored user must match the row the
        // server created for that phone.
        Wait.until(a::isFinishing);
        assertTrue(UserHelp.getInstance().isLogin());
        JsonObject stored = server.find("users", "user_phone", "13900000009");
        assertEquals(stored.get("user_id").getAsString(), UserHelp.getInstance().getUser_id());
        assertEquals("13900000009", UserHelp.getInstance().getUser().getUser_phone());
        // the IM logs in as the app user, with the signature from the live service
        Wait.until(() -> ("CARSHOP_U_" + stored.get("user_id").getAsString()).equals(V2TIMManager.getInstance().getLoginUser()));
        assertTrue(server.requests.stream().anyMatch(q -> q.startsWith("mobilelive/getUserSig")));
    }

    @Test
    public void feedbackIsStoredAndTheScreenCloses() {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        a.findViewById(R.id.tv_submit).performClick();
        toast("提交内容不能为空");
        // The padding tests trimming: the stored row must hold the text without its leading and
        // trailing spaces.
        type(a, R.id.et_content, "  希望增加更多车型  ");
        a.findViewById(R.id.tv_submit).performClick();
        Wait.until(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> rows = server.rows("feedback");
        assertEquals("希望增加更多车型", rows.get(0).get("feedback_content").getAsString());
        // A guest's feedback is stored with an empty user_id.
        assertEquals("", rows.get(0).get("user_id").getAsString());
    }

    @Test
    public void baseTextReturnsTheTrimmedText() {
        Intent intent = new Intent().putExtras(bundle("title", "公司名称"));
        BaseTextActivity a = Robolectric.buildActivity(BaseTextActivity.class, intent).setup().get();
        // The hint and the empty-input toast are both built by putting the same prefix before the
        // title extra.
        assertEquals("请输入公司名称", ((EditText) a.findViewById(R.id.et_content)).getHint().toString());
        a.findViewById(R.id.tv_finish).performClick();
        toast("请输入公司名称");
        // An empty submit keeps the screen open; only non-empty text sets RESULT_OK with the
        // trimmed text as the content extra.
        assertFalse(a.isFinishing());
        type(a, R.id.et_content, " 某某汽车贸易公司 ");
        a.findViewById(R.id.tv_finish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("某某汽车贸易公司", shadowOf(a).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void policyAndAgreementShowTheirTextAndBackCloses() {
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        assertTrue(((TextView) policy.findViewById(R.id.tv_content)).getText().toString().contains("隐私权政策"));
        policy.findViewById(R.id.iv_back).performClick();
        assertTrue(policy.isFinishing());
        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        assertEquals("用户服务协议", ((TextView) agreement.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) agreement.findViewById(R.id.tv_content)).getText().toString().contains("服务内容"));
    }

    @Test
    public void webPageShowsTitleLoadsUrlAndBackGoesBackFirst() {
        Intent intent = new Intent().putExtras(bundle("title", "积分商城", "url", "http://127.0.0.1:18080/app/personal/signshop"));
        BaseWebActivity a = Robolectric.buildActivity(BaseWebActivity.class, intent).setup().get();
        android.webkit.WebView web = a.findViewById(R.id.webView);
        assertEquals("积分商城", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://127.0.0.1:18080/app/personal/signshop", shadowOf(web).getLastLoadedUrl());
        // Back moves back inside the WebView while it can go back, and finishes the activity only
        // when it cannot; the shadow's canGoBack flag picks which branch runs.
        shadowOf(web).setCanGoBack(true);
        a.findViewById(R.id.iv_back).performClick();
        assertFalse(a.isFinishing());
        shadowOf(web).setCanGoBack(false);
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsOpenPagesCheckForUpdateAndLogOut() {
        // Role 2 is set before the screen opens, and the logout at the end must bring it back to
        // 0.
        UserHelp.getInstance().setRole(2);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.tv_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.tv_agreement).performClick();
        assertEquals(UserAgreementActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // no newer release stored: nothing shows
        a.findViewById(R.id.layout_version).performClick();
        // The request is matched exactly, path plus the version 1.0.0 parameter, and the short
        // idle gives a late answer time to open a dialog before the null check.
        Wait.until(() -> server.requests.stream().anyMatch(q -> q.equals("index.php/napi/Version/version?{version=1.0.0}")));
        Wait.idle(300);
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        JsonObject release = new JsonObject();
        release.addProperty("version", "1.1.0");
        release.addProperty("url", "http://127.0.0.1:18080/public/apk/app-1.1.0.apk");
        release.addProperty("content", "新增团购功能");
        // The row is added inside synchronized(server), under the same monitor that any code
        // synchronizing on the server uses.
        synchronized (server) {
            server.table("versions").add(release);
        }
        // With a newer release stored, the same click opens the update dialog, which shows that
        // release's content text.
        a.findViewById(R.id.layout_version).performClick();
        Wait.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        TextView content = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals("新增团购功能", content.getText().toString());

        // A user is logged in directly through UserHelp, so the second settings screen starts
        // logged in and logout can be checked.
        UserHelp.getInstance().login(new com.google.gson.Gson().fromJson("{\"user_id\":\"1\"}", com.c1350353627.kdr.model.User.class));
        SettingActivity b = Robolectric.buildActivity(SettingActivity.class).setup().get();
        b.findViewById(R.id.tv_logout).performClick();
        assertFalse(UserHelp.getInstance().isLogin());
        assertNull(UserHelp.getInstance().getUser_id());
        assertEquals(0, UserHelp.getInstance().getRole());
        assertTrue(b.isFinishing());
    }

    /**
     * Pairs the arguments into string extras as key, value, key, value; an odd count throws at
     * kv[i + 1].
     */
    private static Bundle bundle(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            b.putString(kv[i], kv[i + 1]);
        }
        return b;
    }
}
